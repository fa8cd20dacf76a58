/*
 * One page of a KPI's transactions under a title; Gson fills pagesCount from the JSON key
 * "pages_count".
 */
package com.elberex.results.services.dtos

import com.google.gson.annotations.SerializedName

class KpiTransactionsDto(
    val title: String,
    val transactions: List<KpiTransactionDto>,
    val page: Int,
    @SerializedName("pages_count") val pagesCount: Int
)
