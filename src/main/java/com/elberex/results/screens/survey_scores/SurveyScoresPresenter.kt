/*
 * The attestation presenter for surveys. After the shared refresh it hides the scores layout, and
 * the go-to button opens the survey screen for the bean id in the arguments.
 */
package com.elberex.results.screens.survey_scores

import com.elberex.core.di.annotations.IsTablet
import com.elberex.results.screens.attestation_common.AttestationInteractor
import com.elberex.results.screens.attestation_common.AttestationPresenter
import javax.inject.Inject

class SurveyScoresPresenter @Inject constructor(@IsTablet isTablet: Boolean) :
    AttestationPresenter<SurveyScoresView, AttestationInteractor>(isTablet) {

    override fun refreshView() {
        super.refreshView()
        view.hideScoresLayout()
    }

    override fun onGoToClick() {
        arguments?.let { router.startSurveyScreen(it.bean.id) }
    }
}
