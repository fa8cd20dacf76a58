/*
 * Carries the test levels and the tests together, as one server response payload holds them.
 */
package com.elberex.attestation.data.dto.tests

import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.db.tests.TestLevel

class TestsDTO(val levels: List<TestLevel>, val tests: List<Test<AttestationItemDTO>>)
