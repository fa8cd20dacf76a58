package com.elberex.core.view.results_widget

import com.elberex.core.data.api.ApiFile

/**
 * Header of a profile: who it is and the figure shown beside the avatar
 * (ProfileRatingWidgetDataItem or ProfileResultsWidgetDataItem, or null).
 */
class ProfileWidgetData(
    val id: Int,
    firstname: String,
    lastname: String,
    val avatar: ApiFile?,
    val lastActive: Long,
    profileResultsDataItem: Any?
) {
    val name: String = firstname
    val lastName: String = lastname
    val item: Any? = profileResultsDataItem
}
