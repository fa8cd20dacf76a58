/*
 * Combines the catalogue presenter, view and interactor into one screen under the learn router,
 * with no specific arguments.
 */
package com.elberex.learn.screens.mainscreen

import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class LearnAndroidScreen @Inject constructor(presenter: LearnPresenter, view: LearnAndroidView, interactor: LearnInteractor) :
    Screen<LearnAndroidRouter, LearnPresenter, LearnAndroidView, LearnInteractor, ScreenArguments>(presenter, view, interactor)
