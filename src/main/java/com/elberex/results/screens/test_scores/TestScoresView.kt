package com.elberex.results.screens.test_scores

import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.ResultsModuleDescription
import com.elberex.results.screens.details_common.AttestationScoresAndroidView
import javax.inject.Inject

/**
 * The attestation scores view, typed to the test presenter.
 */
class TestScoresView @Inject constructor(
    moduleDescription: ResultsModuleDescription,
    handler: ElberexTimeHandler
) : AttestationScoresAndroidView<TestScoresPresenter>(moduleDescription, handler)
