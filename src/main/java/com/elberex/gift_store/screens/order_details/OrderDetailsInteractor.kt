/*
 * Passes order fetch, cancel and not-received calls straight to the gift store API service and
 * connectivity checks to the network state provider, adding no caching or threading of its own.
 */
package com.elberex.gift_store.screens.order_details

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class OrderDetailsInteractor @Inject constructor(
    private val apiService: GiftStoreApiService,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {
    fun getOrder(orderId: Int) = apiService.getOrder(orderId)

    fun cancelOrder(orderId: Int) = apiService.cancelOrder(orderId)

    fun isOnline() = networkStateProvider.isConnected()

    fun setNotReceived(orderId: Int) = apiService.setNotReceived(orderId)
}
