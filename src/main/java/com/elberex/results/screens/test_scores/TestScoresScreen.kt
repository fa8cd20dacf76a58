/*
 * Joins the test presenter, its attestation scores view and the attestation interactor into one
 * screen typed by AttestationArguments.
 */
package com.elberex.results.screens.test_scores

import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.attestation_common.AttestationArguments
import com.elberex.results.screens.attestation_common.AttestationInteractor
import com.elberex.screens.Screen
import javax.inject.Inject

class TestScoresScreen @Inject constructor(
    presenter: TestScoresPresenter,
    view: TestScoresView,
    interactor: AttestationInteractor
) : Screen<ResultsAndroidRouter, TestScoresPresenter, TestScoresView, AttestationInteractor, AttestationArguments>(
    presenter, view, interactor
)
