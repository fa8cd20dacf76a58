/*
 * Wires the read-only answers presenter and view to the same interactor class the answers grid
 * uses.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridInteractor
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * Shown with no action bar and with the navigation drawer locked.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class CompetenciesAnswersScreen @Inject constructor(
    presenter: CompetenciesAnswersPresenter,
    view: CompetenciesAnswersView,
    interactor: CompetenciesAnswersGridInteractor
) : Screen<AttestationAndroidRouter, CompetenciesAnswersPresenter, CompetenciesAnswersView, CompetenciesAnswersGridInteractor, CompetenciesAnswersArguments>(
    presenter, view, interactor
)
