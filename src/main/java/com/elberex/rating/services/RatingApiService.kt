/*
 * Wraps the rating endpoints and unwraps each reply: a failed or empty reply becomes a
 * CodeException in the Single, and a good one becomes its success value. getRatingBadgeUser also
 * reshapes one user's reply into a header and a map from categories to materials, the shape
 * DetalizationAdapter's setData lays out.
 */
package com.elberex.rating.services

import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.Reward
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.rewards_cmn.toComponentData
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.dataset.Pair
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.data.beans.RewardsBean
import com.elberex.rating.services.dtos.MaterialsDto
import com.elberex.rating.services.dtos.RatingUserDto
import io.reactivex.Single
import okhttp3.OkHttpClient
import javax.inject.Inject

class RatingApiService @Inject constructor(@BaseUrl baseUrl: String, client: OkHttpClient, eventBus: AppEventBus) :
    RetrofitInteractorService<RatingApi>(baseUrl, client, eventBus) {

    override fun getServiceClass(): Class<RatingApi> = RatingApi::class.java

    fun getRating(page: Int): Single<List<RatingUserDto>> = retrofitService.getRating(page).map { success(it) }

    fun getConditions(): Single<String> = retrofitService.getConditions().map { success(it) }

    fun getRatingBadgeUser(userId: Int): Single<Pair<HeaderBean, Map<Category, List<MaterialsDto>>>> =
        retrofitService.getRatingBadgeUser(userId).map { bean ->
            val response = success(bean)
            // Maps category ids to names for the badges below; a missing name becomes an empty
            // string, and so does the name for a badge whose category is absent.
            val categoryNames = response.badgeCategories.orEmpty().associate { it.id to (it.name ?: "") }
            val badges = response.badges.orEmpty()
                .map { Reward(it, categoryNames[it.categoryId] ?: "").toComponentData(false) }
            val categories = response.badgeCategories.orEmpty().map {
                ComponentData().apply {
                    plusAssign(IdComponent(it.id))
                    plusAssign(CategoryComponent(it.name ?: ""))
                    plusAssign(PointsComponent(it.scores))
                }
            }
            val user = response.user
            // LinkedHashMap keeps the server's category order when the map is iterated.
            val materials = LinkedHashMap<Category, List<MaterialsDto>>()
            // A category with no materials still gets a key, with an empty list.
            response.categories.orEmpty().forEach { materials[Category(it.id, it.title)] = it.materials.orEmpty() }
            Pair(HeaderBean(user.image, user.name, user.order, user.points, RewardsBean(badges, categories)), materials)
        }

    /**
     * Example: a reply with isError false and a success value returns that value; an error with
     * code 5 throws CodeException(5); a null success with no error object throws
     * CodeException(-1).
     */
    private fun <T> success(bean: BaseElberexBean<T, Any>): T =
        if (bean.isError || bean.success == null) throw CodeException(bean.error?.code ?: -1) else bean.success
}
