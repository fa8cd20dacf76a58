package com.elberex.myteam.services.dtos.material_details

import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.myteam.services.dtos.answers.AnswersResponse

/**
 * One test of a learning program as an employee took it, with the answers given.
 */
class ProgramMaterialResponse(
    val material: MaterialDto,
    val statistic: ProgramMaterialStatisticDto,
    val questions: List<AnswersResponse.QuestionDto>?
)
