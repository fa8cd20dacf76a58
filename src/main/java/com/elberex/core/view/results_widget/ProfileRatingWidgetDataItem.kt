package com.elberex.core.view.results_widget

/**
 * Header figure of a profile when the rating is on: place and points.
 */
class ProfileRatingWidgetDataItem(val place: Int, scores: Int) {
    val points: Int = scores
}
