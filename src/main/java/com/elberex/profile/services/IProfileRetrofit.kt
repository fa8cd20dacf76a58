/*
 * Declares the profile endpoints for Retrofit. Each returns an RxJava Single that emits one
 * response wrapped in the server's envelope bean. The paths are relative, so the base URL set on
 * the Retrofit builder completes them. Changes are POSTs with JSON bodies and reads are GETs.
 */
package com.elberex.profile.services

import com.elberex.core.data.ProfileWidgets
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ProfileBean
import com.elberex.profile.data.RatingsDto
import com.elberex.profile.data.UserRatings
import com.elberex.profile.data.beans.RewardsBean
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface IProfileRetrofit {

    @POST("profile")
    fun changeProfile(@Body json: JsonObject): Single<ChangeProfileResponse>

    @POST("profile/likes")
    fun like(@Body json: JsonObject): Single<BaseElberexBean<Int, Any>>

    @GET("profile/info")
    fun getUserInfo(): Single<BaseElberexBean<ProfileBean, Any>>

    @GET("profile/widgets")
    fun getProfile(): Single<BaseElberexBean<ProfileWidgets, Any>>

    @GET("profile/ratings")
    fun getRatings(): Single<BaseElberexBean<RatingsDto, Any>>

    /**
     * For rating 5 and user 12 the request path is profile/ratings/5/users/12.
     */
    @GET("profile/ratings/{rating_id}/users/{user_id}")
    fun userRating(@Path("rating_id") ratingId: Int, @Path("user_id") userId: Int): Single<BaseElberexBean<UserRatings, Any>>

    @GET("profile/badges")
    fun getRewards(): Single<BaseElberexBean<RewardsBean, Any>>
}
