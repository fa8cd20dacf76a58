/*
 * Gives the KPI details screen the network state and a paged transaction request.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.results.services.ResultsApiService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class KpiDetailsInteractor @Inject constructor(
    private val apiService: ResultsApiService,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun isOnline() = networkStateProvider.isConnected

    /**
     * The indicator code and the page number are passed to ResultsApiService unchanged.
     */
    fun getTransactions(code: Int, page: Int) = apiService.getKpiTransactions(code, page)
}
