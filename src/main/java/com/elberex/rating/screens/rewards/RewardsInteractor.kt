/*
 * Fetches a user's badges for RewardsPresenter, looks up category names, and records a badge as
 * seen.
 */
package com.elberex.rating.screens.rewards

import com.elberex.core.data.Reward
import com.elberex.core.providers.RewardsIsNewProvider
import com.elberex.core.screens.rewards_cmn.data.RewardsResponse
import com.elberex.core.screens.rewards_cmn.data.RewardsRetrofitService
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.RewardsSyncService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class RewardsInteractor @Inject constructor(
    private val rewardsService: RewardsRetrofitService,
    private val isNewProvider: RewardsIsNewProvider,
    private val syncService: RewardsSyncService
) : Interactor() {

    /** Every page of the user's badges. */
    suspend fun getRewards(userId: Int): RewardsResponse {
        // Pages count from 1, and the loop asks for the next page while the last reply's page is
        // below pagesCount. Example: pagesCount 3 makes requests for pages 1, 2 and 3; pagesCount
        // 1 or 0 makes a single request.
        var response = rewardsService.getRewards(userId, null, 1)
        val badges = response.badges.orEmpty().toMutableList()
        while (response.page < response.pagesCount) {
            response = rewardsService.getRewards(userId, null, response.page + 1)
            badges += response.badges.orEmpty()
        }
        // Categories, page and pagesCount come from the last page fetched.
        return RewardsResponse(badges, response.categories, response.page, response.pagesCount)
    }

    fun categoryName(response: RewardsResponse, categoryId: Int) = rewardsService.categoryName(response.categories, categoryId)

    fun setSeen(reward: Reward) {
        reward.assignmentId?.let { isNewProvider.addId(it) }
        // The sync runs even when the reward has no assignmentId.
        syncService.sync(EmptyUpdateListener())
    }
}
