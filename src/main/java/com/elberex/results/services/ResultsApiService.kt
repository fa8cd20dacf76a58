/*
 * A Retrofit-based service for the results endpoints. Each call maps the response envelope to its
 * payload through success.
 */
package com.elberex.results.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import javax.inject.Inject

class ResultsApiService @Inject constructor(@BaseUrl baseUrl: String, client: OkHttpClient, eventBus: AppEventBus) :
    RetrofitInteractorService<ResultsApi>(baseUrl, client, eventBus) {

    override fun getServiceClass(): Class<ResultsApi> = ResultsApi::class.java

    fun getKpiCategories() = retrofitService.getKpiCategories().map { success(it) }

    fun getKpiTransactions(code: Int, page: Int) = retrofitService.getKpiTransactions(code, page).map { success(it) }

    fun getCertificates() = retrofitService.getCertificates().map { success(it) }

    /**
     * An error flag or a null payload throws a CodeException with the envelope's error code, or -1
     * when there is no error object; RxJava passes that to subscribers as the Single's error.
     */
    private fun <T> success(bean: BaseElberexBean<T, Any>): T =
        if (bean.isError || bean.success == null) throw CodeException(bean.error?.code ?: -1) else bean.success
}
