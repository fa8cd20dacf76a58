package com.elberex.results.screens.kpi.details

import com.elberex.screens.ScreenArguments

/** A KPI indicator by its code; the title is known once its operations are loaded. */
class KpiDetailsScreenArguments(val code: Int) : ScreenArguments {
    var title: String? = null
}
