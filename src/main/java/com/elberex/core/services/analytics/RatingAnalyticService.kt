/*
 * Reports two taps on the achievements screens, on badge details and on a material, as fixed
 * action names.
 */
package com.elberex.core.services.analytics

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RatingAnalyticService @Inject constructor(private val tracker: AnalyticTracker) {

    fun sendBadgeDetailsClickEvent() = tracker.sendAction("achievements_badge_details_click")

    fun sendMaterialClickEvent() = tracker.sendAction("achievements_material_click")
}
