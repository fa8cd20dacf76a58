/*
 * Thin wrapper over a Retrofit interface for the events endpoints. Each public method passes its
 * arguments to the lazily built retrofitService and returns the Single unchanged, so no request is
 * sent until it is subscribed. The list, single, join and leave calls answer events wrapped in
 * BaseElberexBean, and dropNew answers an Int.
 */
package com.elberex.core.services.events

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import javax.inject.Inject

/**
 * The events of the company: lists by tab (scope "events" or "plans"), signing up and out.
 */
class EventsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<EventsApiService.Api>(baseUrl, client, eventBus) {

    interface Api {
        /**
         * Retrofit leaves null arguments out of the query. filters repeats the filters[] key once
         * per id, so [3, 5] gives filters[]=3&filters[]=5.
         */
        @GET("events")
        fun events(
            @Query("scope") scope: String?,
            @Query("filters[]") filters: List<Int>?,
            @Query("offset") offset: Int?,
            @Query("query") textQuery: String?
        ): Single<BaseElberexBean<EventsResponse, Any>>

        @GET("events/{id}")
        fun event(@Path("id") id: Int): Single<BaseElberexBean<EventResponse, Any>>

        @POST("events/{id}/join")
        fun join(@Path("id") id: Int): Single<BaseElberexBean<EventResponse, Any>>

        @POST("events/{id}/leave")
        fun leave(@Path("id") id: Int): Single<BaseElberexBean<EventResponse, Any>>

        /**
         * scope is required here, unlike in the list request.
         */
        @POST("events/{id}/viewed")
        fun dropNew(@Path("id") id: Int, @Query("scope") scope: String): Single<BaseElberexBean<Int, Any>>
    }

    /**
     * Tells the base class which interface to build.
     */
    override fun getServiceClass(): Class<Api> = Api::class.java

    fun events(scope: String?, filters: List<Int>?, offset: Int?, textQuery: String?) =
        retrofitService.events(scope, filters, offset, textQuery)

    fun event(id: Int) = retrofitService.event(id)

    fun join(id: Int) = retrofitService.join(id)

    fun leave(id: Int) = retrofitService.leave(id)

    fun dropNew(id: Int, scope: String) = retrofitService.dropNew(id, scope)
}
