/*
 * Groups six lists of API response DTOs (programs, program statistics, materials, material
 * statistics, test questions and question sections) into one read-only holder. It has no
 * behaviour, and each list must be passed in when it is built.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialQuestionSectionDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionDto
import com.elberex.learningprograms.data.api.response.ProgramStatisticDto

class LearningProgramsNetwork(
    val learningPrograms: List<LearningProgramDto>,
    val programStatistics: List<ProgramStatisticDto>,
    val materials: List<MaterialDto>,
    val materialStatistics: List<ProgramMaterialStatisticDto>,
    val questions: List<ProgramMaterialTestQuestionDto>,
    val questionSections: List<ProgramMaterialQuestionSectionDto>,
)
