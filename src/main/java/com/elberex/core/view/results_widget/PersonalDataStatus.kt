package com.elberex.core.view.results_widget

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * State of the user's personal-data form: whether it may be filled in (1) and the reviewer's comment.
 */
class PersonalDataStatus(
    val comment: String?,
    @SerializedName("is_available") val isAvailable: Int
) : WidgetData, Serializable
