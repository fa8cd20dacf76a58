/*
 * Sends a fixed action name to the AnalyticTracker taken from the application assembly for each of
 * two download events: starting a program download and removing one.
 */
package com.elberex.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticTracker

import javax.inject.Singleton

@Singleton
class ProfileAnalyticService {
    private val tracker = BaseApp
        .getApplication()
        .assembly
        .getInstance(AnalyticTracker::class.java)

    fun downloadsStartDownloadProgram() {
        tracker.sendAction("downloads_lj_download_btn")
    }

    fun downloadsRemoveProgram() {
        tracker.sendAction("downloads_lj_delete_btn")
    }
}
