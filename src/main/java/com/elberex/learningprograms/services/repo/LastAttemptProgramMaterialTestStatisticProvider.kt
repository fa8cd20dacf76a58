package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import javax.inject.Singleton

/**
 * Keeps the statistic of the test attempt just finished, for its answers screens.
 */
@Singleton
class LastAttemptProgramMaterialTestStatisticProvider {
    private var lastAttempt: LearningProgramMaterialStatistic? = null

    fun setCacheLastAttempt(statistic: LearningProgramMaterialStatistic) {
        lastAttempt = statistic
    }

    fun getCacheLastAttempt(): LearningProgramMaterialStatistic? = lastAttempt

    fun clearCacheLastAttempt() {
        lastAttempt = null
    }
}
