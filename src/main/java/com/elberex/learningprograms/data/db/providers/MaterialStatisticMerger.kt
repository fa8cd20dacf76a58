package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic

/**
 * Joins the statistics from the server with the ones made on the device; the device's one wins for a material.
 */
class MaterialStatisticMerger {
    fun mergeList(
        online: List<LearningProgramMaterialStatistic>,
        offline: List<ProgramMaterialOfflineStatistic>
    ): List<LearningProgramMaterialStatistic> {
        val offlineIds = offline.map { it.id }.toSet()
        return online.filter { it.id !in offlineIds } + offline
    }
}
