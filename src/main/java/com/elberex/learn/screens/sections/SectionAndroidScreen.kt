/*
 * Combines the training presenter, view and interactor into one screen under the learn router,
 * taking LearnScreenArguments.
 */
package com.elberex.learn.screens.sections

import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.screens.LearnScreenArguments
import com.elberex.screens.Screen
import javax.inject.Inject

class SectionAndroidScreen @Inject constructor(presenter: SectionPresenter, view: SectionAndroidView, interactor: SectionInteractor) :
    Screen<LearnAndroidRouter, SectionPresenter, SectionAndroidView, SectionInteractor, LearnScreenArguments>(presenter, view, interactor)
