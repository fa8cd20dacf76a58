/*
 * Answers the rating screens' online check straight from the network state provider's isConnected
 * value, with nothing cached.
 */
package com.elberex.rating

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.rating.services.RatingContextInteractorService
import javax.inject.Inject

class RatingContextInteractorServiceImpl @Inject constructor(
    private val networkStateProvider: NetworkStateProvider
) : RatingContextInteractorService {

    override fun isOnline() = networkStateProvider.isConnected
}
