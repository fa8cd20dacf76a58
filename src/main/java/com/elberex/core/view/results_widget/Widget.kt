package com.elberex.core.view.results_widget

/**
 * One widget of a profile: its server key (see the constants in DashboardApiService.kt), how it is
 * laid out (type) and its content.
 */
class Widget(
    val id: Int,
    val title: String,
    val type: Int,
    val key: String,
    var data: WidgetData
)
