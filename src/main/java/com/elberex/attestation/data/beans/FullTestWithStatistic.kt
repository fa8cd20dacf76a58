package com.elberex.attestation.data.beans

import com.elberex.attestation.data.db.test_statistic.TestUserResult
import com.elberex.attestation.data.db.tests.Test
import com.elberex.core.data.common.TestSettings

/**
 * A test with the answers of one of the user's attempts (the best or the last).
 */
class FullTestWithStatistic(val test: Test<*>, val userResults: List<TestUserResult>) {

    val testSettings: TestSettings?
        get() = test.testSettings
}
