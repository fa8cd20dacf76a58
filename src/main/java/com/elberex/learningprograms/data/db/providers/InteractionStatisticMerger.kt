package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.InteractionStatistic

/**
 * Joins interaction results from the server with the ones made on the device; the device's one wins.
 */
class InteractionStatisticMerger {
    fun mergeList(
        online: List<InteractionStatistic>,
        offline: List<InteractionOfflineStatistic>
    ): List<InteractionStatistic> {
        val local = offline.map {
            InteractionStatistic(it.materialId, it.duration, it.points, it.status, it.id, it.type)
        }
        return online.filter { it !in local } + local
    }
}
