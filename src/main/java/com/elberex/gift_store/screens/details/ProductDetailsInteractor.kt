/*
 * Interactor for product details that passes product loading and cart additions straight to the
 * API service and reports connectivity from the network state provider.
 */
package com.elberex.gift_store.screens.details

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ProductDetailsInteractor @Inject constructor(
    private val apiService: GiftStoreApiService,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun loadProduct(id: Int) = apiService.loadProduct(id)

    fun addToCart(id: Int, amount: Int) = apiService.addProduct(id, amount)

    fun isOnline() = networkStateProvider.isConnected()
}
