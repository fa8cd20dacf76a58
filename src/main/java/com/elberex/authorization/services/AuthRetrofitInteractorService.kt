/*
 * Singleton network gateway for authorization that extends RetrofitInteractorService with
 * AuthRetrofitInterface as its endpoint type and turns plain Kotlin arguments into the JSON
 * request bodies those endpoints take. Most methods return an RxJava Single straight from the
 * interface. Login, registration and regions also have suspend variants, and the form dropdown
 * call is suspend only; these return the parsed response directly. Bodies are built with Gson
 * JsonObject, or with the project's json builder in the suspend calls, and key names differ
 * between endpoints, so callers pass values and never build JSON themselves.
 */
package com.elberex.authorization.services

import com.elberex.authorization.beans.FormAvailableAnswersResponse
import com.elberex.authorization.beans.FormFieldErrorDto
import com.elberex.authorization.beans.FormQuestionDto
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
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.configuration.data.ModulesResponse
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.OkHttpClient

@Singleton
public class AuthRetrofitInteractorService @Inject constructor(
    @BaseUrl

    baseUrl: String,
    eventBus: AppEventBus,
    client: OkHttpClient
) : RetrofitInteractorService<AuthRetrofitInterface>(
    baseUrl, client, eventBus
) {
    fun getForm(): Single<FormRequestBean> {
        return retrofitService.getForm()
    }

    fun getModules(): Single<ModulesResponse> {
        return retrofitService.getModules()
    }

    fun getLicense(): Single<LicenseRequestBean> {
        return retrofitService.getLicense()
    }

    fun getRegions(): Single<RegionsRequestDto> {
        return retrofitService.getRegions()
    }

    /**
     * Must return the same interface type given as the base class's type argument, since
     * retrofitService is typed by it.
     */
    override fun getServiceClass(): Class<AuthRetrofitInterface> {
        return AuthRetrofitInterface::class.java
    }

    /**
     * For login("user1", "secret", 3) the body is
     * {"company_id":3,"login":"user1","pass":"secret"}; the password key here is "pass", not
     * "password" as in registration.
     */
    fun login(
        login: String,
        password: String,
        companyId: Int
    ): Single<LoginRequestBean> {
        return retrofitService.login(JsonObject().apply { run {
            addProperty("company_id", companyId)
            addProperty("login", login)
            addProperty("pass", password)
        } })
            }

    /**
     * Suspend counterpart of login with the same key names; login and password may be null and go
     * to the json builder as they are.
     */
    suspend fun susendLogin(
        login: String?,
        password: String?,
        companyId: Int
    ): LoginRequestBean {
        return retrofitService.suspendLogin(json { run {
            "company_id" to companyId
            "login" to login
            "pass" to password
        } })
    }

    fun acceptLicense(): Single<BaseElberexBean<Int, Any>> {
        return  retrofitService.acceptLicense()
    }

    fun getRecoveryCode(type: String, companyId: Int, login: String): Single<BaseElberexBean<VerifyBean, Any>> {
        val requestBean = JsonObject().apply { run{
            addProperty("type", type)
            addProperty("company_id", companyId)
            addProperty(type, login)
        }}
        return retrofitService.getRecoveryCode(requestBean)
    }

    /**
     * Keeps the type-as-key scheme of getRecoveryCode and adds the received code under "code".
     */
    fun validateRecoveryCode(type: String, input: String, companyId: Int, code: String): Single<BaseElberexBean<Int, Any>> {
        val requestBean = JsonObject().apply { run{
            addProperty("type", type)
            addProperty(type, input)
            addProperty("company_id", companyId)
            addProperty("code", code)
        }}
        return retrofitService.validateRecoveryCode(requestBean)
    }

    /**
     * Finishes recovery with the same type-as-key body, adding the code and the new password under
     * "password".
     */
    fun saveRecoveryPassword(
        type: String,
        login: String,
        code: String,
        companyId: Int,
        password: String
    ): Single<BaseElberexBean<Int, Any>> {
        val requestBean = JsonObject().apply { run{
            addProperty("type", type)
            addProperty(type, login)
            addProperty("code", code)
            addProperty("company_id", companyId)
            addProperty("password", password)
        }}
        return retrofitService.saveRecoveryPassword(requestBean)
    }

    /**
     * The body holds only the code, e.g. {"code":"1234"}; no login or company is sent, and
     * sendEmailCode below does the same.
     */
    fun sendPhoneCode(phoneCode: String): Single<BaseElberexBean<Int, Any>> {
        return retrofitService.sendPhoneCode(
                JsonObject().apply {
                    addProperty("code", phoneCode)
                }
        )
    }

    fun sendEmailCode(emailCode: String): Single<BaseElberexBean<Int, Any>> {
        return retrofitService.sendEmailCode(
                JsonObject().apply {
                    addProperty("code", emailCode)
                }
        )
    }

    /**
     * Sends {"phone": phone}; verifyEmail builds the same shape under "email".
     */
    fun verifyPhone(phone: String): Single<VerifyRequestBean> {
        return retrofitService.verifyPhone(
                JsonObject().apply {
                    addProperty("phone", phone)
                }
        )
    }

    fun verifyEmail(email: String): Single<VerifyRequestBean> {
        return retrofitService.verifyEmail(
                JsonObject().apply {
                    addProperty("email", email)
                }
        )
    }

    /**
     * Optional ids are left out rather than sent as -1: regionId 7 with cityId -1 gives
     * {"first_name":…,"last_name":…,"region":7} with no "city" key.
     */
    fun verifyInfo(firstName: String, lastName: String, regionId: Int, cityId: Int): Single<BaseElberexBean<Int, Any>> {
        val requestBean = JsonObject().apply { run{
            addProperty("first_name", firstName)
            addProperty("last_name", lastName)
            // -1 means no region / city was chosen
            if(regionId != -1) {
                addProperty("region", regionId)
            }
            if(cityId != -1) {
                addProperty("city", cityId)
            }
        }}
        return retrofitService.verifyInfo(requestBean)
    }

    /**
     * Sends no request body; resendEmailCode below does the same for the email code.
     */
    fun resendPhoneCode(): Single<BaseElberexBean<Int, Any>> {
        return retrofitService.resendPhoneCode()
    }

    fun resendEmailCode(): Single<BaseElberexBean<Int, Any>> {
        return retrofitService.resendEmailCode()
    }

    /**
     * Same shape as login except that the password key is "password", e.g.
     * {"company_id":3,"login":"user1","password":"secret"}.
     */
    fun registration(
        login: String,
        password: String,
        companyId: Int
    ): Single<LoginRequestBean> {
        return retrofitService.registration(
            JsonObject().apply { run {
                addProperty("company_id", companyId)
                addProperty("login", login)
                addProperty("password", password)
            } }
        )
    }

    /**
     * Suspend counterpart of registration; it builds the same keys with the json builder and
     * accepts a null login or password.
     */
    suspend fun suspendRegistration(
        login: String?,
        password: String?,
        companyId: Int
    ): LoginRequestBean {
        return retrofitService.suspendRegistration(
            json {
                "company_id" to companyId
                "login" to login
                "password" to password
            }
        )
    }

    /**
     * os is always "android" and the boolean is sent as a number: version "2.1" with
     * isAppFromMarket true gives {"os":"android","version":"2.1","is_market":1}, and false gives
     * 0.
     */
    fun getUpdateVersion(version : String, isAppFromMarket: Boolean): Single<UpdateApkRequestBean> {
        return retrofitService.getUpdatedVersion(
                JsonObject().apply { run{
                    addProperty("os", "android")
                    addProperty("version", version)
                    addProperty("is_market", if(isAppFromMarket) 1 else 0)
                } }
                )
    }

    /**
     * Wraps the answers as {"answers":[{"id":…,"value":…},…]} in list order, and an empty list
     * sends an empty array; the response's second type argument carries the field errors as
     * FormFieldErrorDto items.
     */
    fun sendForm(items: List<FormQuestionDto>): Single<BaseElberexBean<Int, List<FormFieldErrorDto>>> {
        return retrofitService.sendForm(
                JsonObject().apply { run{
                    add("answers", JsonArray().apply {
                        for (answer in items) {
                            add(JsonObject().apply { run{
                                addProperty("id", answer.id)
                                addProperty("value", answer.value)
                            } }
                        )
                        }
                    })
                } }
        )
    }

    /**
     * Paged lookup of answer options for one form question; id, page and query are passed through
     * unchanged, and the result type is BaseMetaElberexBean rather than the BaseElberexBean used
     * elsewhere.
     */
    suspend fun getFormDropDownItems(
            id: Int,
            page: Int,
            query: String
    ) : BaseMetaElberexBean<FormAvailableAnswersResponse, Any> {
        return retrofitService.getFormDropDownItems(id, page, query)
    }

    /**
     * Suspend alternative to getRegions with a different result type: the region list wrapped in
     * BaseElberexBean instead of RegionsRequestDto.
     */
    suspend fun suspendGetRegions(): BaseElberexBean<List<RegionBean>, Any> {
        return retrofitService.suspendGetRegions()
    }

}
