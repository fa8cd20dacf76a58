/*
 * Interactor for the catalogue list. It requests products in a given sort order and page, always
 * PER_PAGE items at a time, and reports connectivity.
 */
package com.elberex.gift_store.screens.main

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class GiftsInteractor @Inject constructor(
    private val apiService: GiftStoreApiService,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun loadProducts(sort: String, page: Int) = apiService.loadProducts(sort, page, PER_PAGE)

    fun isOnline() = networkStateProvider.isConnected()

    companion object {
        const val PER_PAGE = 20
    }
}
