/*
 * Joins the survey presenter, its attestation scores view and the attestation interactor into one
 * screen typed by AttestationArguments.
 */
package com.elberex.results.screens.survey_scores

import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.attestation_common.AttestationArguments
import com.elberex.results.screens.attestation_common.AttestationInteractor
import com.elberex.screens.Screen
import javax.inject.Inject

class SurveyScoresScreen @Inject constructor(
    presenter: SurveyScoresPresenter,
    view: SurveyScoresView,
    interactor: AttestationInteractor
) : Screen<ResultsAndroidRouter, SurveyScoresPresenter, SurveyScoresView, AttestationInteractor, AttestationArguments>(
    presenter, view, interactor
)
