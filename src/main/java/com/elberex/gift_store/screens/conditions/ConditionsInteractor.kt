/*
 * Gives the conditions screen the store's conditions request and the network state, passing both
 * straight from their services.
 */
package com.elberex.gift_store.screens.conditions

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ConditionsInteractor @Inject constructor(
    private val apiService: GiftStoreApiService,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    fun getConditions() = apiService.conditions

    fun isOnline() = networkStateProvider.isConnected()
}
