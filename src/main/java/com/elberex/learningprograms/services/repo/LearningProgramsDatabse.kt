/*
 * Holds one list of rows per learning-program table, each empty by default, so a caller can fill
 * only the tables an update carries. Only learningPrograms is a var and can be swapped after
 * construction, and isNotEmpty judges the whole value by that one list.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion

/**
 * The learning programs as stored, and the rows of one network update that go into the database.
 */
class LearningProgramsDatabse(
    var learningPrograms: List<LearningProgram> = emptyList(),
    val learningProgramStatistics: List<LearningProgramStatistic> = emptyList(),
    val learningProgramSections: List<LearningProgramSection> = emptyList(),
    val learningProgramMaterials: List<LearningProgramMaterial> = emptyList(),
    val learningProgramQuestions: List<ProgramMaterialTestQuestion> = emptyList(),
    val learningProgramQuestionSections: List<ProgramMaterialQuestionSection> = emptyList(),
    val learningProgramMaterialStatistics: List<LearningProgramMaterialStatistic> = emptyList()
) {
    /**
     * True as soon as one program is held. The other lists are not checked, so a value with
     * sections or statistics but no programs still counts as empty.
     */
    val isNotEmpty: Boolean
        get() = learningPrograms.isNotEmpty()
}
