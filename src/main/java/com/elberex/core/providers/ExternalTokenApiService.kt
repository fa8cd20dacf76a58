/*
 * Wraps a Retrofit interface with a suspending GET to users/external-token. Callers must call
 * getExternalToken from a coroutine and read the token through ExternalToken.
 */
package com.elberex.core.providers

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import retrofit2.http.GET
import javax.inject.Inject

/**
 * Asks the server for the user's token for external learning sites.
 */
class ExternalTokenApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ExternalTokenApiService.Api>(baseUrl, client, eventBus) {

    interface Api {
        @GET("users/external-token")
        suspend fun getExternalToken(): BaseElberexBean<ExternalToken, Any>
    }

    class ExternalToken(private val token: String?) {
        /**
         * A token missing from the answer comes back as an empty string, so callers test for
         * emptiness rather than null.
         */
        fun getToken(): String = token ?: ""
    }

    override fun getServiceClass(): Class<Api> = Api::class.java

    suspend fun getExternalToken(): BaseElberexBean<ExternalToken, Any> = retrofitService.getExternalToken()
}
