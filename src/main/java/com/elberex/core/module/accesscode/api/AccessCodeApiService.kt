/*
 * Sends an access code to the server as the JSON body {"code": code} through
 * AccessCodeRetrofitService. getServiceClass hands that interface's class to the base service,
 * along with the base URL, client and event bus.
 */
package com.elberex.core.module.accesscode.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.JsonObject
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.OkHttpClient

class AccessCodeApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<AccessCodeRetrofitService>(baseUrl, okHttpClient, eventBus) {

    /**
     * Tells the base service which Retrofit interface retrofitService is.
     */
    override fun getServiceClass(): Class<AccessCodeRetrofitService> = AccessCodeRetrofitService::class.java

    /**
     * Errors 4010 (wrong code) and 4011 (locked out) come back in the answer for the screen to show.
     */
    fun sendAccessCode(code: String): Single<BaseElberexBean<Any, AccessLogError>> =
        retrofitService.sendAccessCode(JsonObject().apply { addProperty("code", code) })
}
