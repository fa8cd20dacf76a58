package com.elberex.core.view.results_widget

/**
 * The user's place in the rating and the points that gave it.
 */
class RatingData(val place: Int, val points: Int) : WidgetData
