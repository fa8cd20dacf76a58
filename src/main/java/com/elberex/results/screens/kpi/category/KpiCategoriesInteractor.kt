/*
 * Gives the KPI categories screen the network state and the category request from
 * ResultsApiService.
 */
package com.elberex.results.screens.kpi.category

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.results.services.ResultsApiService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class KpiCategoriesInteractor @Inject constructor(
    private val apiService: ResultsApiService,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun isOnline() = networkStateProvider.isConnected

    /**
     * The service result is returned unchanged. The presenter chooses the schedulers.
     */
    fun getCategories() = apiService.getKpiCategories()
}
