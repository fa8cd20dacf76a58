package com.elberex.results.services.dtos

/** One operation of a KPI indicator; date in seconds. */
class KpiTransactionDto(val id: Int, val date: Long, val title: String, val amount: Double, val description: String?)
