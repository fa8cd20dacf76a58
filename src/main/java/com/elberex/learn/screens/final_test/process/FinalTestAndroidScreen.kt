/*
 * Screen that hosts a running final test with no action bar, a locked navigation drawer and the
 * display kept awake.
 */
package com.elberex.learn.screens.final_test.process

import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED, keepScreenOn = OptionValue.ENABLED)
class FinalTestAndroidScreen @Inject constructor(presenter: FinalTestPresenter, view: FinalTestAndroidView, interactor: FinalTestInteractor) :
    Screen<LearnAndroidRouter, FinalTestPresenter, FinalTestAndroidView, FinalTestInteractor, TestArguments>(presenter, view, interactor) {

    /**
     * Leaving a test in progress interrupts it; the presenter goes back.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        // Returning false every time means the screen never closes on back by itself.
        return false
    }
}
