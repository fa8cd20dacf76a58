package com.elberex.core.screens.kpi.dto

import com.elberex.core.data.common.KpiSettings
import com.elberex.core.view.results_widget.WidgetData
import com.google.gson.annotations.SerializedName

/**
 * The KPI widget's text; the profile adds the KPI module's settings.
 */
class KpiInformation(@SerializedName("info_string") val infoString: String? = null) : WidgetData {
    var kpiSettings: KpiSettings? = null
}
