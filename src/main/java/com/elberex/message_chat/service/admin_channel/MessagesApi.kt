/*
 * Declares the Retrofit endpoints for feedback and admin messages. Feedback posts a JSON body and
 * returns an RxJava Single, and clear-is-new is a suspend POST.
 */
package com.elberex.message_chat.service.admin_channel

import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface MessagesApi {

    @POST("feedback")
    fun sendFeedback(@Body json: JsonObject): Single<BaseElberexBean<Int, Any>>

    /**
     * Hits the same endpoint as getMessages, but returns a Call that the caller must execute or
     * enqueue itself.
     */
    @GET("messages")
    fun getMessagesCall(): Call<BaseElberexBean<MessagesResponseDto, Any>>

    @GET("messages")
    suspend fun getMessages(): BaseElberexBean<MessagesResponseDto, Any>

    @POST("messages/clear-is-new")
    suspend fun sendIsNew(): BaseElberexBean<Int, Any>
}
