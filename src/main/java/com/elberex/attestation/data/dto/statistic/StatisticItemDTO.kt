package com.elberex.attestation.data.dto.statistic

import com.elberex.attestation.data.db.test_statistic.TestUserResult
import java.io.Serializable

/**
 * One attempt as it is sent to the server: the test, interview or competency test id, when it
 * started and ended, and the answers.
 */
class StatisticItemDTO(
    val id: Int,
    val startTime: Long,
    val timestamp: Long,
    val answers: List<TestUserResult>
) : Serializable
