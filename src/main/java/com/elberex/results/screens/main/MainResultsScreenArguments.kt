/*
 * Carries the results filter and an optional tab key; a Kpi filter asks for the KPI tab.
 */
package com.elberex.results.screens.main

import com.elberex.core.data.ResultType
import com.elberex.screens.ScreenArguments

class MainResultsScreenArguments(
        val filter: ResultType,
        val tab: String? = null
) : ScreenArguments {

    fun isShowKpiTab(): Boolean = filter == ResultType.Kpi
}
