/*
 * Retrofit declarations of the auth server endpoints for login, registration, password recovery,
 * licence, regions, profile verification, the registration form, the version check and the module
 * list. Most calls return RxJava Singles. Login, registration and regions also have suspend twins
 * on the same paths for coroutine callers, and the form answer lookup is suspend only. Request
 * bodies are raw Gson JsonObjects, so the caller sets the field names.
 */
package com.elberex.authorization.services

import com.elberex.authorization.beans.FormAvailableAnswersResponse
import com.elberex.authorization.beans.FormFieldErrorDto
import com.elberex.authorization.beans.RegionBean
import com.elberex.authorization.beans.VerifyBean
import com.elberex.authorization.beans.requests.FormRequestBean
import com.elberex.authorization.beans.requests.LicenseRequestBean
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.beans.requests.RegionsRequestDto
import com.elberex.authorization.beans.requests.UpdateApkRequestBean
import com.elberex.authorization.beans.requests.VerifyRequestBean
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.services.configuration.data.ModulesResponse
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AuthRetrofitInterface {

    @POST("auth/login")
    fun login(@Body body: JsonObject): Single<LoginRequestBean>

    /**
     * Same path as login, called as a suspend function. A change to the endpoint has to be made in
     * both declarations.
     */
    @POST("auth/login")
    suspend fun suspendLogin(@Body body: JsonObject): LoginRequestBean

    @POST("auth/registration")
    fun registration(@Body body: JsonObject): Single<LoginRequestBean>

    @POST("auth/registration")
    suspend fun suspendRegistration(@Body body: JsonObject): LoginRequestBean

    @POST("auth/password-recovery/code")
    fun getRecoveryCode(@Body body: JsonObject): Single<BaseElberexBean<VerifyBean, Any>>

    @POST("auth/password-recovery/check-code")
    fun validateRecoveryCode(@Body body: JsonObject): Single<BaseElberexBean<Int, Any>>

    @POST("auth/password-recovery/password")
    fun saveRecoveryPassword(@Body body: JsonObject): Single<BaseElberexBean<Int, Any>>

    @GET("auth/license")
    fun getLicense(): Single<LicenseRequestBean>

    @POST("auth/license/accept")
    fun acceptLicense(): Single<BaseElberexBean<Int, Any>>

    @GET("auth/regions")
    fun getRegions(): Single<RegionsRequestDto>

    @GET("auth/regions")
    suspend fun suspendGetRegions(): BaseElberexBean<List<RegionBean>, Any>

    @POST("auth/verification/info")
    fun verifyInfo(@Body body: JsonObject): Single<BaseElberexBean<Int, Any>>

    @POST("auth/verification/phone")
    fun verifyPhone(@Body body: JsonObject): Single<VerifyRequestBean>

    @POST("auth/verification/phone/code")
    fun sendPhoneCode(@Body body: JsonObject): Single<BaseElberexBean<Int, Any>>

    /**
     * Sends no body; only the path tells it apart from the first phone request.
     */
    @POST("auth/verification/phone/resend")
    fun resendPhoneCode(): Single<BaseElberexBean<Int, Any>>

    @POST("auth/verification/email")
    fun verifyEmail(@Body body: JsonObject): Single<VerifyRequestBean>

    @POST("auth/verification/email/code")
    fun sendEmailCode(@Body body: JsonObject): Single<BaseElberexBean<Int, Any>>

    @POST("auth/verification/email/resend")
    fun resendEmailCode(): Single<BaseElberexBean<Int, Any>>

    @GET("auth/form")
    fun getForm(): Single<FormRequestBean>

    @POST("auth/form")
    fun sendForm(@Body body: JsonObject): Single<BaseElberexBean<Int, List<FormFieldErrorDto>>>

    /**
     * Paged lookup of answers to a form question, with page and search sent as query parameters.
     * For example, id 7, page 2 and search "ab" becomes
     * auth/form/questions/7/answers?page=2&search=ab.
     */
    @GET("auth/form/questions/{id}/answers")
    suspend fun getFormDropDownItems(
        @Path("id") id: Int,
        @Query("page") page: Int,
        @Query("search") query: String
    ): BaseMetaElberexBean<FormAvailableAnswersResponse, Any>

    /**
     * The version check is a POST whose JSON body the caller builds.
     */
    @POST("app/version")
    fun getUpdatedVersion(@Body body: JsonObject): Single<UpdateApkRequestBean>

    @GET("modules")
    fun getModules(): Single<ModulesResponse>
}
