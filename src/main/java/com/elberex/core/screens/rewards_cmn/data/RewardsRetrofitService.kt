/*
 * Wraps RewardsApi so that callers get plain results or an exception. Each call reads the
 * wrapper's success payload and throws IOException when it is null; the presenters catch this and
 * show the no-network notice. The class also looks up category names in a page's category list and
 * builds the JSON bodies for awarding and revoking.
 */
package com.elberex.core.screens.rewards_cmn.data

import com.elberex.core.data.Category
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import java.io.IOException
import javax.inject.Inject

class RewardsRetrofitService @Inject constructor(@BaseUrl baseUrl: String, client: OkHttpClient, eventBus: AppEventBus) :
    RetrofitInteractorService<RewardsApi>(baseUrl, client, eventBus) {

    override fun getServiceClass(): Class<RewardsApi> = RewardsApi::class.java

    suspend fun getRewards(userId: Int?, categoryId: Int?, page: Int): RewardsResponse =
        retrofitService.getRewards(userId, categoryId, page).success ?: throw IOException("No badges")

    suspend fun getReward(id: Int, userId: Int?): Pair<Reward, String?> {
        val details = retrofitService.getReward(id, userId).success ?: throw IOException("No badge $id")
        // A missing category name becomes an empty string. RewardComponents and the details view
        // both treat an empty string as no category.
        return Reward(details.badge, details.categoryName ?: "") to details.description
    }

    /**
     * Returns "" when the list is null or no category has that id, so a Reward always gets a
     * non-null name.
     */
    fun categoryName(categories: List<Category>?, categoryId: Int): String =
        categories?.firstOrNull { it.id == categoryId }?.name ?: ""

    suspend fun assign(badgeId: Int, userId: Int, comment: String) {
        // The keys are badge_id, user_id and comment, each set from the matching argument.
        val body = JsonObject().apply {
            addProperty("badge_id", badgeId)
            addProperty("user_id", userId)
            addProperty("comment", comment)
        }
        // Only whether success is present gets checked; a null success throws, so the caller never
        // sees a silent failure.
        retrofitService.assign(body).success ?: throw IOException("The badge was not awarded")
    }

    suspend fun remove(assignmentId: Int) {
        val body = JsonObject().apply { addProperty("badge_assignment_id", assignmentId) }
        retrofitService.remove(body).success ?: throw IOException("The badge was not revoked")
    }
}
