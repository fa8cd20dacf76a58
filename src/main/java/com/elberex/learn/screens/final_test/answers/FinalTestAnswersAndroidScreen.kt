/*
 * Declares the Android screen that shows a final test's answers. It wires the presenter, view and
 * interactor into the generic Screen base, turns off the action bar and locks the navigation
 * drawer. Whether back navigation is allowed is decided by the presenter.
 */
package com.elberex.learn.screens.final_test.answers

import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class FinalTestAnswersAndroidScreen @Inject constructor(presenter: FinalTestAnswersPresenter, view: FinalTestAnswersAndroidView, interactor: FinalTestAnswersInteractor) :
    Screen<LearnAndroidRouter, FinalTestAnswersPresenter, FinalTestAnswersAndroidView, FinalTestAnswersInteractor, FinalTestAnswersArguments>(presenter, view, interactor) {

    override fun canGoBack(): Boolean {
        return presenter.canGoBack()
    }
}
