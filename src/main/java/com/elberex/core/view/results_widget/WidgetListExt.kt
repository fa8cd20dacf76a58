/*
 * Builds a WidgetList holding the given items in argument order.
 */
package com.elberex.core.view.results_widget

fun <T> widgetListOf(vararg items: T): WidgetList<T> = WidgetList(items.asList())
