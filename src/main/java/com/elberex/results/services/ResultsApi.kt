package com.elberex.results.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.certificates.Certificates
import com.elberex.results.services.dtos.KpiCategoryDto
import com.elberex.results.services.dtos.KpiTransactionsDto
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ResultsApi {

    /** The KPI indicators of the user with their current values. */
    @GET("kpi/categories")
    fun getKpiCategories(): Single<BaseElberexBean<List<KpiCategoryDto>, Any>>

    /** The operations that make up one KPI indicator, newest first, a page at a time. */
    @GET("kpi/categories/{code}/transactions")
    fun getKpiTransactions(@Path("code") code: Int, @Query("page") page: Int): Single<BaseElberexBean<KpiTransactionsDto, Any>>

    /** The certificates the user received for learning programs, trainings and tests. */
    @GET("certificates")
    fun getCertificates(): Single<BaseElberexBean<Certificates, Any>>
}
