/*
 * Exposes LearningProgramMaterial storage through DaoExtender and adds a scores lookup. The lookup
 * selects only the scores column of the row with that id and takes the first hit. Negative stored
 * scores are clamped, so -5 gives 0.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsMaterialProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, LearningProgramMaterial>(daoProvider, LearningProgramMaterial::class.java) {

    /**
     * The points a completed material gives; 0 for an unknown material.
     */
    fun getMaterialMaxScores(id: Int): Int =
        dao.queryBuilder().selectColumns(LearningProgramMaterial.COLUMN_SCORES).where().idEq(id).queryForFirst()
            ?.scores?.coerceAtLeast(0) ?: 0
}
