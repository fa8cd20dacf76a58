package com.elberex.core.services

/**
 * Sends every statistic that was kept while offline.
 */
interface FullSyncService {
    val hasStatistics: Boolean
    fun addListener(listener: FullSyncListener)
    fun removeListener(listener: FullSyncListener)
    fun sync()
    fun refreshUpdateState()
}
