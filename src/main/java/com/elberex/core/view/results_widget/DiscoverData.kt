/*
 * Discover widget content: its videos, held as one array.
 */
package com.elberex.core.view.results_widget

class DiscoverData(val discovers: Array<DiscoverItem>) : WidgetData
