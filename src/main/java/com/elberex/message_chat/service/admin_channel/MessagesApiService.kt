/*
 * Exposes the messages endpoints through the inherited retrofitService, whose type is MessagesApi.
 * The base class is given the base URL, the HTTP client and the event bus. getServiceClass names
 * the interface that the base class serves. Each public method forwards to exactly one endpoint,
 * and sendFeedback first assembles the JSON body.
 */
package com.elberex.message_chat.service.admin_channel

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.JsonObject

import io.reactivex.Single

import javax.inject.Inject

import okhttp3.OkHttpClient

class MessagesApiService @Inject constructor(
        @BaseUrl baseUrl: String,
        okClient: OkHttpClient,
        eventBus: AppEventBus
) : RetrofitInteractorService<MessagesApi>(baseUrl, okClient, eventBus) {


    fun sendFeedback(subject: String, message: String, info: String):
            Single<BaseElberexBean<Int, Any>> {
        // The caller's message goes under the key body, next to subject and info.
        val json = JsonObject()
        json.addProperty("subject", subject)
        json.addProperty("body", message)
        json.addProperty("info", info)
        return retrofitService.sendFeedback(json)
    }

    /**
     * Suspends until the response arrives. Any exception from the call reaches the caller, which
     * MessagesStateHandler runs inside runBlocking.
     */
    suspend fun getMessages(): BaseElberexBean<MessagesResponseDto, Any> {
        return retrofitService.getMessages()
    }

    suspend fun clearIsNew(): BaseElberexBean<Int, Any> {
        return retrofitService.sendIsNew()
    }

    override fun getServiceClass(): Class<MessagesApi> {
        return MessagesApi::class.java
    }

}
