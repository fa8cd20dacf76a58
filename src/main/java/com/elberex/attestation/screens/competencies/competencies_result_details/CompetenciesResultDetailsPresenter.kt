/*
 * Fills the details list once, when the view is created, with the test's skills in the argument's
 * order. An unknown test or a missing result gives an empty list.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.competencies.competencies_result.CompetenciesResultInteractor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class CompetenciesResultDetailsPresenter @Inject constructor() :
    Presenter<AttestationAndroidRouter, CompetenciesResultDetailsView, CompetenciesResultInteractor, CompetenciesResultDetailsArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        view.setSkills(interactor.getSkills(arguments.id, arguments.filter))
    }
}
