package com.elberex.attestation.screens.common.competency

import com.elberex.attestation.data.dto.competencies.CompetencyScoreDTO
import com.elberex.attestation.data.providers.competencies.CompetencyTestSettings

/**
 * A competency test's last result as its screen shows it: attempts left, the strongest and weakest
 * skills, the percent, and who took it when.
 */
class CompetencyResult(
    val title: String,
    val attempts: Int,
    val settings: CompetencyTestSettings,
    val best: List<CompetencyScoreDTO>,
    val worst: List<CompetencyScoreDTO>,
    val percent: Int,
    val userId: Int,
    val time: String
)
