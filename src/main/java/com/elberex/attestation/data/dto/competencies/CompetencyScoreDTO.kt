package com.elberex.attestation.data.dto.competencies

import java.io.Serializable

/**
 * How well one skill was shown in a competency test, in percent.
 */
class CompetencyScoreDTO(val name: String, val percent: Int) : Serializable
