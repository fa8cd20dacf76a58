/*
 * Hosts a running competency test with no action bar and a locked navigation drawer; system back
 * is routed to the presenter instead of closing the screen.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.process.QuestionsProcessAndroidView
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * A competency test being taken. Back interrupts it through the presenter.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class CompetencyProcessScreen @Inject constructor(
    presenter: CompetencyProcessPresenter,
    view: QuestionsProcessAndroidView,
    interactor: CompetencyProcessInteractor
) : Screen<AttestationAndroidRouter, CompetencyProcessPresenter, QuestionsProcessAndroidView, CompetencyProcessInteractor, CompetencyProcessArg>(
    presenter, view, interactor
) {
    /**
     * Returning false keeps the screen from closing itself; the presenter's onBackClick, which
     * also sends the break event, decides what happens.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        return false
    }
}
