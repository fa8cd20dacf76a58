package com.elberex.core.screens.profile

import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.Widget

/**
 * A dashboard: the progress tab's widgets, the data tab's widgets and the header.
 */
class TabsWidgets(mainWidgets: List<Widget>, dataWidgets: List<Widget>, headerData: ProfileWidgetData) {
    val progressWidgets: List<Widget> = mainWidgets
    val dataWidgets: List<Widget> = dataWidgets
    val profile: ProfileWidgetData = headerData
}
