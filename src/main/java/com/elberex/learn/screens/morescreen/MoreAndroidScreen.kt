/*
 * Combines the category presenter, view and interactor into one screen, taking a category id.
 */
package com.elberex.learn.screens.morescreen

import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class MoreAndroidScreen @Inject constructor(presenter: MorePresenter, view: MoreAndroidView, interactor: MoreInteractor) :
    Screen<LearnAndroidRouter, MorePresenter, MoreAndroidView, MoreInteractor, MoreScreenArguments>(presenter, view, interactor)
