/*
 * Hosts a running test with no action bar and a locked navigation drawer; back goes to
 * TestProcessPresenter instead of closing the screen.
 */
package com.elberex.attestation.screens.tests.process

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.process.QuestionsProcessAndroidView
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * A test being taken. Back interrupts it through the presenter.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class AttestationAndroidScreen @Inject constructor(
    presenter: TestProcessPresenter,
    view: QuestionsProcessAndroidView,
    interactor: TestProcessInteractor
) : Screen<AttestationAndroidRouter, TestProcessPresenter, QuestionsProcessAndroidView, TestProcessInteractor, TestArguments>(
    presenter, view, interactor
) {
    /**
     * Returning false stops the default close on every back press; leaving is up to the presenter.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        return false
    }
}
