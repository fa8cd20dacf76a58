/*
 * Converts one network payload of learning programs into the matching database bundle by wrapping
 * every network entry in its table class. Sections have no list of their own in the payload, so
 * they are pulled from each program and flattened into one list. Test settings are read once per
 * call and passed to every material.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.ProgramMaterialTestSettingsProvider

/**
 * Маппер для сетевой модели обучающей программы
 */
class LearningProgramNetworkMapper : Mapper<LearningProgramsNetwork, LearningProgramsDatabse> {
    /**
     * Resolved from the application assembly at construction, so the settings object is fetched
     * fresh from it on each map call.
     */
    private val settingsProvider = BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestSettingsProvider::class.java)
    override fun map(from: LearningProgramsNetwork): LearningProgramsDatabse {
        val testSettings = settingsProvider.settings

        // The arguments are positional, so their order must match the LearningProgramsDatabse
        // constructor parameter for parameter.
        return LearningProgramsDatabse(
                from.learningPrograms.map { LearningProgram(it) },
                from.programStatistics.map { LearningProgramStatistic(it) },
                from.learningPrograms.map { it.sections.map { section -> LearningProgramSection(section) } }.flatten(),
                from.materials.map { LearningProgramMaterial(it, testSettings) },
                from.questions.map { ProgramMaterialTestQuestion(it) },
                from.questionSections.map { ProgramMaterialQuestionSection(it) },
                from.materialStatistics.map { LearningProgramMaterialStatistic(it) }
        )

    }
}
