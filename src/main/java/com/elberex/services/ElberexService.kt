/*
 * App API client built on RetrofitInteractorService, which creates retrofitService from
 * getServiceClass. sendLastActive and sendToken fire a request on the io scheduler without
 * returning anything; the response goes through the ErrorChecker and failures are only printed.
 * getReminderConfigs instead returns a Single that the caller subscribes to, checking the response
 * before unwrapping its success payload.
 */
package com.elberex.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.reminder.ReminderConfig
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * The app's own calls: the user's last activity, the push token and the reminder settings. Server
 * errors go through the ErrorChecker, so the shell reacts to them (access code, logout, ...).
 */
class ElberexService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ElberexRetrofitService>(baseUrl, okHttpClient, eventBus), ElberexApiService {

    private val errorChecker = ErrorChecker(eventBus)

    override fun getServiceClass(): Class<ElberexRetrofitService> = ElberexRetrofitService::class.java

    override fun sendLastActive() {
        send(retrofitService.sendLastActive())
    }

    override fun sendToken(token: String?) {
        // A null token still sends the token key, and Gson writes it as JSON null.
        send(retrofitService.sendToken(JsonObject().apply { addProperty("token", token) }))
    }

    fun getReminderConfigs(): Single<List<ReminderConfig>> =
        retrofitService.getReminderConfigs().map { bean ->
            errorChecker.checkError(bean)
            bean.success
        }

    private fun send(request: Single<BaseElberexBean<Any, Any>>) {
        // The caller never learns the outcome: success is ignored and a failure is only printed.
        request.subscribeOn(Schedulers.io())
            .doOnSuccess { errorChecker.checkError(it) }
            .subscribe({ }, { it.printStackTrace() })
    }
}
