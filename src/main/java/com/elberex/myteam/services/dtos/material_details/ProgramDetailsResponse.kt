package com.elberex.myteam.services.dtos.material_details

import com.elberex.core.data.api.Image
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.api.response.SectionDto

/**
 * A learning program as one employee went through it: its sections, materials and their statistics.
 */
class ProgramDetailsResponse(
    val learningProgram: LearningProgram,
    val statistic: Statistic,
    val materials: List<MaterialDto>
) {
    class LearningProgram(val name: String, val imageWide: Image?, val sections: List<SectionDto>)
    class Statistic(val materials: List<ProgramMaterialStatisticDto>)
}
