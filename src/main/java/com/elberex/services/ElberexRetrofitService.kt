/*
 * Retrofit endpoints, with paths relative to the base URL. Each call yields one Single of
 * BaseElberexBean whose first type argument is the payload: nothing for the two POSTs and a list
 * of reminder configs for the GET.
 */
package com.elberex.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.reminder.ReminderConfig
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ElberexRetrofitService {

    @POST("users/last-active")
    fun sendLastActive(): Single<BaseElberexBean<Any, Any>>

    @POST("users/push-token")
    fun sendToken(@Body body: JsonObject): Single<BaseElberexBean<Any, Any>>

    @GET("reminders/configs")
    fun getReminderConfigs(): Single<BaseElberexBean<List<ReminderConfig>, Any>>
}
