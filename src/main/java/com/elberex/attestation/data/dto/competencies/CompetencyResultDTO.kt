package com.elberex.attestation.data.dto.competencies

import com.elberex.attestation.data.db.test_statistic.TestUserResult
import java.io.Serializable

/**
 * The result of the user's last attempt at a competency test, as the server graded it.
 */
class CompetencyResultDTO(
    val percent: Int,
    val timestamp: Long,
    val competencies: ArrayList<CompetencyScoreDTO>,
    val answers: ArrayList<TestUserResult>
) : Serializable
