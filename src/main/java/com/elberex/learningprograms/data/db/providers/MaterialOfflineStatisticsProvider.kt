/*
 * Singleton store of per-material offline statistics, keyed by material id. It deletes rows in
 * batches and reads single fields, with 0 as the fallback for missing rows or errors.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException
import java.util.concurrent.Callable

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MaterialOfflineStatisticsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider)
    : DaoExtender<Int?, ProgramMaterialOfflineStatistic>(
        daoProvider,
        ProgramMaterialOfflineStatistic::class.java) {

    /**
     * Disables the DAO object cache, so each query builds fresh objects from stored rows instead
     * of returning shared cached instances.
     */
    init {
        dao.setObjectCache(false)
    }

    /**
     * Runs the deletion inside callBatchTasks so all ids are removed as one batch, matching them
     * against the id column.
     */
    fun deleteByIds(sendedIds: Set<Int>) {
        dao.callBatchTasks(Callable { this.deleteListByIds(sendedIds, "id") })
    }

    /**
     * Both columns are added to one selection. A material with no row gives 0, which cannot be
     * told apart from a stored attempt of 0.
     */
    fun getAttempt(materialId: Int): Int {
        try {
            val statistic = dao.queryBuilder()
                .selectColumns("offline_attempts")
                .selectColumns("attempt")
                .where().idEq(materialId)
                .queryForFirst()
            return if (statistic != null) statistic.attempt else 0
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return 0
    }


    /**
     * Loads only start_time. It yields 0 when the row is missing, when startTime is null, or after
     * a logged SQLException.
     */
    fun getStartTime(materialId: Int): Long {
        try {
            val statistic = dao.queryBuilder()
                    .selectColumns("start_time")
                    .where().idEq(materialId)
                    .queryForFirst()
            return statistic?.startTime ?: 0
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return 0
    }
}
