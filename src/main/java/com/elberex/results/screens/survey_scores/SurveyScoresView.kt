/*
 * The attestation scores view, typed to the survey presenter.
 */
package com.elberex.results.screens.survey_scores

import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.ResultsModuleDescription
import com.elberex.results.screens.details_common.AttestationScoresAndroidView
import javax.inject.Inject

class SurveyScoresView @Inject constructor(
    moduleDescription: ResultsModuleDescription,
    handler: ElberexTimeHandler
) : AttestationScoresAndroidView<SurveyScoresPresenter>(moduleDescription, handler)
