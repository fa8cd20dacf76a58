/*
 * Loads the rating and badge data for one user and, when that user is the signed-in one, records
 * how many of their badges are still marked new. The count goes into the key-value store, and then
 * an IsNewChanged event is fired so listeners can read the fresh value. sendRewardIsNew registers
 * rewards as seen with the is-new provider and then starts a rewards sync. User checks always read
 * the user from storage at call time.
 */
package com.elberex.rating.screens.detalization

import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.RewardsIsNewProvider
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.RewardsSyncService
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.dataset.Pair
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.rating.RatingModule
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.services.RatingApiService
import com.elberex.rating.services.RatingContextInteractorService
import com.elberex.rating.services.dtos.MaterialsDto
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import javax.inject.Inject

class DetalizationInteractor @Inject constructor(
    private val apiService: RatingApiService,
    private val contextInteractor: RatingContextInteractorService,
    private val userStorage: UserStorage,
    private val appStore: KeyValueStore,
    private val isNewProvider: RewardsIsNewProvider,
    private val syncService: RewardsSyncService,
    private val eventBus: AppEventBus
) : Interactor() {

    fun isOnline() = contextInteractor.isOnline()

    fun getUser(): User = userStorage.getUser()

    /**
     * The map is only a side effect and returns userBean unchanged. Viewing another user never
     * touches the stored count.
     */
    fun getRatingBadgeUser(userId: Int): Single<Pair<HeaderBean, Map<Category, List<MaterialsDto>>>> = apiService
        .getRatingBadgeUser(userId)
        .map { userBean ->
            if (userId == getUser().id) {
                // For example, three badges with two carrying IsNewComponent store 2.
                var itemIsNewCount = 0;
                userBean.left.rewardsBean.badgesData.forEach {
                    if (it.data.containsKey(IsNewComponent::class.java)) {
                        itemIsNewCount++;
                    }
                }
                // The previous count is overwritten, not added to, so each load of the current
                // user resets it.
                appStore.setInt("rewards_item_new_count", itemIsNewCount)
                // Fired after the store write so that listeners reading the key see the new count.
                eventBus.fireEvent(CoreEvents.IsNewChanged(RatingModule.MODULE_ID))
            }
            userBean
        }

    /**
     * Rewards with a null assignmentId are skipped. The sync still runs even when no id was added
     * or the list is empty.
     */
    fun sendRewardIsNew(items: List<Reward>) {
        items.forEach { userBadge ->
            userBadge.assignmentId?.let { id ->
                isNewProvider.addId(id.toInt())
            }
        }
        syncService.sync(EmptyUpdateListener())
    }

    fun isCurrentUser(id: Int): Boolean {
        return userStorage.getUser().id == id
    }
}
