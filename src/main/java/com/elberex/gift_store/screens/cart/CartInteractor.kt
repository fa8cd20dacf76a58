/*
 * Passes the cart screen's calls straight to the store API service and the network state. Each
 * returns the API's request unchanged, so scheduling is left to the caller.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class CartInteractor @Inject constructor(
    private val apiService: GiftStoreApiService,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun getCart() = apiService.cart

    fun editProduct(id: Int, amount: Int) = apiService.editProduct(id, amount)

    fun deleteProduct(id: Int) = apiService.deleteProduct(id)

    fun addProduct(id: Int, amount: Int) = apiService.addProduct(id, amount)

    fun createOrder() = apiService.createOrder()

    /**
     * The presenter checks this before loading, so an offline device gets a message without a
     * request.
     */
    fun isOnline() = networkStateProvider.isConnected()
}
