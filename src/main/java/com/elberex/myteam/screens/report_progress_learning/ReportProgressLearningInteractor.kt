/*
 * Tells the report progress presenter whether the device is currently connected.
 */
package com.elberex.myteam.screens.report_progress_learning

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ReportProgressLearningInteractor @Inject constructor(
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun isOnline() = networkStateProvider.isConnected()
}
