/*
 * Discover endpoints relative to the base url: the list, one video, and marking a video watched.
 * Each reply wraps its payload in BaseElberexBean, which the repository reads through success.
 */
package com.elberex.discover.services.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.discover.data.beans.DiscoverBean
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface DiscoverRetrofitInterface {

    @GET("discovers")
    fun getVideos(): Single<BaseElberexBean<List<DiscoverBean>, Any>>

    @GET("discovers/{id}")
    fun getVideo(@Path("id") id: Int): Single<BaseElberexBean<DiscoverBean, Any>>

    @POST("discovers/{id}/view")
    fun view(@Path("id") id: Int): Single<BaseElberexBean<DiscoverBean, Any>>
}
