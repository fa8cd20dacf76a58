/*
 * Reads a test and its statistic for the answers grid; the test may be missing and comes back
 * null, while the statistic is created when absent, so it is never null.
 */
package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class TestAnswersGridInteractor @Inject constructor(
    private val testProvider: TestProvider,
    private val statisticProvider: TestStatisticProvider
) : Interactor() {

    fun getTest(id: Int): Test<*>? = testProvider.getObject(id)

    fun getTestStatistic(id: Int): TestStatistic = statisticProvider.getOrCreate(id)
}
