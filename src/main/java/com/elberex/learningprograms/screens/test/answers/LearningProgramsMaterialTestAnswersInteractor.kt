/*
 * Passes lookups by material id from the answers screen straight to the compound provider: the
 * material, its test questions and its statistic. No caching or transformation happens here.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class LearningProgramsMaterialTestAnswersInteractor @Inject constructor(val learningProgramsCompoundProvider: LearningProgramsCompoundProvider)
    : Interactor() {

    /**
     * Null results from the provider are returned unchanged, so callers must handle a missing
     * material or statistic.
     */
    fun getMaterial(materialId: Int, isShowBestResult: Boolean): LearningProgramMaterial? {
        return learningProgramsCompoundProvider.getMaterial(materialId)
    }

    fun getQuestions(materialId: Int): List<ProgramMaterialTestQuestion> {
        return learningProgramsCompoundProvider.getQuestions(materialId)
    }

    fun getStatistic(materialId: Int): LearningProgramMaterialStatistic? {
        return learningProgramsCompoundProvider.getStatistic(materialId)
    }
}
