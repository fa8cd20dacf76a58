/*
 * Hosts a running interview with no action bar and a locked navigation drawer, sending system back
 * to the presenter.
 */
package com.elberex.attestation.screens.interviews.process

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.process.QuestionsProcessAndroidView
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * An interview being answered. Back leaves it through the presenter.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class InterviewProcessScreen @Inject constructor(
    presenter: InterviewProcessPresenter,
    view: QuestionsProcessAndroidView,
    interactor: InterviewProcessInteractor
) : Screen<AttestationAndroidRouter, InterviewProcessPresenter, QuestionsProcessAndroidView, InterviewProcessInteractor, TestArguments>(
    presenter, view, interactor
) {
    /**
     * Always returns false, so the screen never closes on its own; the presenter's onBackClick
     * decides whether and how to leave.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        return false
    }
}
