package com.elberex.rating.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.rating.services.dtos.RatingUserDto
import com.elberex.rating.services.dtos.UserRatingResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface RatingApi {

    /** The users ranked by their points, a page at a time. */
    @GET("achievements/rating")
    fun getRating(@Query("page") page: Int): Single<BaseElberexBean<List<RatingUserDto>, Any>>

    /** One user's place, points, badges and the materials that earned the points. */
    @GET("achievements/rating/users/{id}")
    fun getRatingBadgeUser(@Path("id") userId: Int): Single<BaseElberexBean<UserRatingResponse, Any>>

    /** The rules of the rating as HTML. */
    @GET("achievements/rating/conditions")
    fun getConditions(): Single<BaseElberexBean<String, Any>>
}
