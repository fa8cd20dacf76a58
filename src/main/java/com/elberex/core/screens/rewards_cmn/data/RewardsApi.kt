/*
 * Retrofit declarations of the badge endpoints. Every call is a suspend function that returns the
 * server's wrapper, which RewardsRetrofitService unwraps. Reads take query parameters, while
 * awarding and revoking post a JSON body.
 */
package com.elberex.core.screens.rewards_cmn.data

import com.elberex.core.data.RewardDto
import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RewardsApi {

    /** The badges a user can earn, with whether they were awarded; all users' badges when userId is null. */
    @GET("achievements/badges")
    suspend fun getRewards(
        @Query("user_id") userId: Int?,
        @Query("category_id") categoryId: Int?,
        @Query("page") page: Int
    ): BaseElberexBean<RewardsResponse, Any>

    /**
     * When userId is null, Retrofit leaves the user_id parameter out of the URL.
     */
    @GET("achievements/badges/{id}")
    suspend fun getReward(@Path("id") id: Int, @Query("user_id") userId: Int?): BaseElberexBean<RewardDetailsResponse, Any>

    /**
     * RewardsRetrofitService builds the JSON fields for this body and for remove.
     */
    @POST("achievements/badges/users/assign")
    suspend fun assign(@Body body: JsonObject): BaseElberexBean<Any, Any>

    @POST("achievements/badges/users/remove")
    suspend fun remove(@Body body: JsonObject): BaseElberexBean<Any, Any>
}
