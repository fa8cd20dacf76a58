/*
 * Reads one learning program by id, taking the first match or null, and exposes the converter the
 * presenter uses for counts, points, dates and percent.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.learningprograms.LearningProgramConverter
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ProgramStatisticInteractor @Inject constructor(
    private val provider: LearningProgramsCompoundProvider,
    val converter: LearningProgramConverter
) : Interactor() {

    fun getProgram(id: Int): LearningProgram? = provider.getLearningProgramsByIds(id).firstOrNull()
}
