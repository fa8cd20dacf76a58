/*
 * Retrofit interface posting the access-code JSON body to access_code and giving the server's
 * answer as a Single.
 */
package com.elberex.core.module.accesscode.api

import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface AccessCodeRetrofitService {

    @POST("access_code")
    fun sendAccessCode(@Body body: JsonObject): Single<BaseElberexBean<Any, AccessLogError>>
}
