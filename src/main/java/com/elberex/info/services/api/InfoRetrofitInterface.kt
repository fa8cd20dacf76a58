package com.elberex.info.services.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.info.data.requests.InfoSendViewedRequestDto
import com.elberex.info.data.requests.get.InfoAllDataUpdateDto
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * The knowledge base. GET "infos" gives everything; POST "infos" with
 * {"categories", "subcategories", "materials"} id lists gives those items, a category with its
 * whole tree.
 */
interface InfoRetrofitInterface {

    @GET("infos")
    @Headers("Content-Type: application/json")
    fun getInfo(): Call<BaseElberexBean<InfoAllDataUpdateDto, Any>>

    /**
     * The update markers of every item and the user's state of each.
     */
    @GET("infos/updates")
    suspend fun getUpdatesInfo(): BaseElberexBean<InfoAllDataUpdateDto, Any>

    @POST("infos")
    suspend fun getAllInfoByIds(@Body ids: JsonObject): BaseElberexBean<InfoAllDataUpdateDto, Any>

    @POST("infos")
    @Headers("Content-Type: application/json")
    fun getInfoByIds(@Body ids: JsonObject): Call<BaseElberexBean<InfoAllDataUpdateDto, Any>>

    /**
     * {"items": [{"id", "is_favorite"}]}; success is 1 when stored.
     */
    @POST("infos/favorites")
    suspend fun sendFavoriteInfo(@Body favorites: JsonObject): BaseElberexBean<Int, Any>

    /**
     * {"categories": [{"id", "view_date"}], "materials": [...]}; answers the accepted views.
     */
    @POST("infos/views")
    suspend fun sendInfoViews(@Body views: JsonObject): InfoSendViewedRequestDto

    /**
     * {"html_categories": [ids], "materials": [ids]}; success is 1 when stored.
     */
    @POST("infos/clear-is-new")
    suspend fun sendIsNew(@Body ids: JsonObject): BaseElberexBean<Int, Any>
}
