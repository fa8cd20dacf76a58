/*
 * Gives the description details screen its network state.
 */
package com.elberex.learningprograms.screens.description

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class DescriptionDetailsInteractor @Inject constructor(
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {
    /**
     * Asks the provider again on every call.
     */
    fun isOnline(): Boolean = networkStateProvider.isConnected()
}
