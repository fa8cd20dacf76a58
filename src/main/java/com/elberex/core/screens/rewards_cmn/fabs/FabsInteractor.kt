/*
 * Data side of a manager's award screen. It loads every badge page for one employee into tiles,
 * and awards or revokes badges through the service. A revoke is recorded in the session-wide
 * RevokedRewardsRepository, and getRewards checks that record, so a revoked badge shows as locked
 * while the server still reports it as awarded. Both changes then post UpdateUserInfo on the team
 * event bus.
 */
package com.elberex.core.screens.rewards_cmn.fabs

import com.elberex.core.data.ComponentData
import com.elberex.core.data.Reward
import com.elberex.core.events.MyTeamEventBus
import com.elberex.core.events.UpdateUserInfo
import com.elberex.core.screens.rewards_cmn.RevokedRewardsRepository
import com.elberex.core.screens.rewards_cmn.data.RewardsRetrofitService
import com.elberex.core.screens.rewards_cmn.toComponentData
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class FabsInteractor @Inject constructor(
    private val service: RewardsRetrofitService,
    private val revokedRewards: RevokedRewardsRepository,
    private val teamEventBus: MyTeamEventBus
) : Interactor() {

    /** Every badge, with whether the employee holds it (revoked ones count as not held). */
    suspend fun getRewards(employeeId: Int): List<ComponentData> {
        val badges = mutableListOf<ComponentData>()
        // Pages start at 1. With pagesCount 3, the loop fetches pages 1, 2 and 3, because the
        // check compares the page just fetched before advancing. A pagesCount of 0 or 1 fetches
        // only page 1.
        var page = 1
        do {
            val response = service.getRewards(employeeId, null, page)
            response.badges.orEmpty().forEach { dto ->
                val reward = Reward(dto, service.categoryName(response.categories, dto.categoryId))
                // A revoked assignment id overrides the server's awarded flag. A null assignment
                // id is looked up as 0.
                reward.isAwarded = reward.isAwarded && !revokedRewards.hasKey(reward.assignmentId ?: 0)
                // The new flag is cleared, so no tile in the manager's grid gets IsNewComponent.
                reward.isNew = false
                // Categories are shown on every tile here.
                badges += reward.toComponentData(true)
            }
        } while (page++ < response.pagesCount)
        return badges
    }

    suspend fun assign(reward: Reward, employeeId: Int, comment: String) {
        service.assign(reward.id, employeeId, comment)
        teamEventBus.fireEventOnUiThread(UpdateUserInfo())
    }

    suspend fun revoke(reward: Reward) {
        // A badge with no assignment id has nothing to revoke, so no request is sent and no event
        // fires.
        val assignmentId = reward.assignmentId ?: return
        service.remove(assignmentId)
        // This is recorded only after the server call returns without throwing.
        revokedRewards.add(assignmentId)
        teamEventBus.fireEventOnUiThread(UpdateUserInfo())
    }
}
