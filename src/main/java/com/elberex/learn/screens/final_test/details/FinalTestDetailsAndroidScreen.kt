/*
 * Puts the final-test details presenter, view and interactor together into one screen, with the
 * action bar option disabled and the navigation drawer lock enabled, and sends the back action to
 * the presenter's end handler.
 */
package com.elberex.learn.screens.final_test.details

import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
internal class FinalTestDetailsAndroidScreen @Inject
constructor(presenter: FinalTestDetailsPresenter, view: FinalTestDetailsAndroidView, interactor: FinalTestDetailsInteractor)
    : Screen<LearnAndroidRouter, FinalTestDetailsPresenter, FinalTestDetailsAndroidView, FinalTestDetailsInteractor, FinalTestDetailsArguments>
(presenter, view, interactor) {

    // Back is passed to endClick and false is returned, so the screen never runs the default back
    // step and any navigation is left to endClick.
    override fun canGoBack(): Boolean {
        presenter.endClick()
        return false
    }
}
