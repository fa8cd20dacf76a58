package com.elberex.results.screens.kpi.details.adapter

/** A row of the KPI operations: a month header (title only) or an operation. */
class KpiDetailsItem(
    val isHeader: Boolean,
    val title: String,
    val date: String = "",
    val amount: String = "",
    val description: String? = null
)
