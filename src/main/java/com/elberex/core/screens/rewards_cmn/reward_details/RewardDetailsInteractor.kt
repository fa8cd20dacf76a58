/*
 * Passes the details request straight to the service, and returns the badge with its description
 * or throws IOException.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.data.Reward
import com.elberex.core.screens.rewards_cmn.data.RewardsRetrofitService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class RewardDetailsInteractor @Inject constructor(private val service: RewardsRetrofitService) : Interactor() {

    /** The badge with its description. */
    suspend fun getReward(id: Int, userId: Int?): Pair<Reward, String?> = service.getReward(id, userId)
}
