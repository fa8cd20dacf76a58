package com.elberex.myteam.services.sync

import com.elberex.core.services.FullSyncService
import javax.inject.Inject

/**
 * Sends the statistics not sent yet, so the team's materials count the manager's own results too.
 */
class SyncInteractorService @Inject constructor(private val fullSyncService: FullSyncService) {

    fun sync() {
        if (fullSyncService.hasStatistics) fullSyncService.sync()
    }
}
