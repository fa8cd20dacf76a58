/*
 * Retrofit endpoints that share the relative path personal_data. The GET returns the questions and
 * the POST sends the answers as a JSON object body. Both are suspend calls.
 */
package com.elberex.core.screens.personal_data.data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.screens.personal_data.data.beans.Question
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PersonalDataApi {

    @GET("personal_data")
    suspend fun getQuestions(): BaseElberexBean<List<Question>, Any>

    @POST("personal_data")
    suspend fun send(@Body answers: JsonObject): BaseElberexBean<Any, Any>
}
