package com.elberex.core.view.results_widget

import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName

/**
 * A test of the tests widget; status takes the values of LearningProgramItem's STATUS_ constants.
 */
class TestItem(
    val id: Int,
    val name: String,
    val order: Int,
    @SerializedName("is_new") val isNew: Int,
    val image: Image?,
    @SerializedName("image_wide") val imageWide: Image? = null,
    @SerializedName("is_required") val isRequired: Int,
    val status: String,
    val percent: Int
)
