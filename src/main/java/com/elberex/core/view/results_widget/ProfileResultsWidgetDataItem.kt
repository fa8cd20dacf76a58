package com.elberex.core.view.results_widget

/**
 * Header figure of a profile without rating: share of completed materials (percent) of count.
 */
class ProfileResultsWidgetDataItem(val percent: Int, val count: Int)
