/*
 * Wires the competency details presenter, view and interactor into one screen, opened with
 * CompetenciesArguments and driven through the attestation router.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The class body is empty; all behavior comes from Screen and the three injected objects.
 */
class CompetenciesDetailsWrapperScreen @Inject constructor(
    presenter: CompetenciesDetailsPresenter,
    view: CompetenciesDetailsView,
    interactor: CompetenciesDetailsInteractor
) : Screen<AttestationAndroidRouter, CompetenciesDetailsPresenter, CompetenciesDetailsView, CompetenciesDetailsInteractor, CompetenciesArguments>(
    presenter, view, interactor
)
