/*
 * Reads LearningProgramMaterialStatistic rows by material id through DaoExtender and reduces them
 * to plain numbers, with 0 as the fallback.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsMaterialStatisticsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, LearningProgramMaterialStatistic>(daoProvider, LearningProgramMaterialStatistic::class.java) {

    /**
     * A missing statistic counts as attempt 0.
     */
    fun getAttempt(materialId: Int): Int = getObject(materialId)?.attempt ?: 0

    /**
     * Negative start times are clamped, so -1 and a missing row both give 0L.
     */
    fun getStartTime(materialId: Int): Long = getObject(materialId)?.startTime?.coerceAtLeast(0L) ?: 0L
}
