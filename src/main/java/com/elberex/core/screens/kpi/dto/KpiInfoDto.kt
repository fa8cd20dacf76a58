package com.elberex.core.screens.kpi.dto

import com.elberex.core.view.results_widget.WidgetData
import com.google.gson.annotations.SerializedName

/**
 * The KPI widget's total.
 */
class KpiInfoDto(@SerializedName("total_amount") val totalAmount: Double = 0.0) : WidgetData
