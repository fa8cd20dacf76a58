/*
 * Loads one page of a user's badges as tiles for the paged list, using the signed-in user when
 * none is given. Seen badges are recorded through RewardsIsNewProvider.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.data.ComponentData
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.RewardsIsNewProvider
import com.elberex.core.screens.rewards_cmn.data.RewardsRetrofitService
import com.elberex.core.screens.rewards_cmn.toComponentData
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class RewardsInfinityInteractor @Inject constructor(
    private val service: RewardsRetrofitService,
    private val userStorage: UserStorage,
    private val isNewProvider: RewardsIsNewProvider
) : Interactor() {

    /**
     * Read from UserStorage on every access.
     */
    val currentUserId: Int
        get() = userStorage.getUser().id

    /** One page of badges as tiles, and the number of pages. */
    suspend fun getRewards(userId: Int?, categoryId: Int?, page: Int): Pair<List<ComponentData>, Int> {
        // A null userId becomes the signed-in user's id. Because of this, the API's all-users
        // meaning of a null user_id is never reached from here.
        val response = service.getRewards(userId ?: currentUserId, categoryId, page)
        val badges = response.badges.orEmpty().map { dto ->
            com.elberex.core.data.Reward(dto, service.categoryName(response.categories, dto.categoryId))
                .toComponentData(categoryId == null)
        }
        return badges to response.pagesCount
    }

    /**
     * Records the badge id as seen.
     */
    fun markSeen(rewardId: Int) {
        isNewProvider.addId(rewardId)
    }
}
