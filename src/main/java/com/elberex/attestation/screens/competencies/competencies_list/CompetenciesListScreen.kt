package com.elberex.attestation.screens.competencies.competencies_list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The competencies tab: competency tests not taken yet and taken.
 */
class CompetenciesListScreen @Inject constructor(
    presenter: CompetenciesListPresenter,
    view: CompetenciesListView,
    interactor: CompetenciesListInteractor
) : Screen<AttestationAndroidRouter, CompetenciesListPresenter, CompetenciesListView, CompetenciesListInteractor, ScreenArguments>(
    presenter, view, interactor
)
