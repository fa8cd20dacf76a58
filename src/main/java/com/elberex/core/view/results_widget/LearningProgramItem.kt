/*
 * Describes one learning program decoded by Gson from snake_case keys. The integer fields isNew,
 * isRequired and isRating are exposed as Boolean properties, and status is compared with the
 * companion STATUS constants.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName

class LearningProgramItem(
    val id: Int,
    val name: String,
    val order: Int,
    @SerializedName("is_new") var isNew: Int,
    val image: Image?,
    @SerializedName("image_wide") val imageWide: Image?,
    val duration: Int,
    val points: Int,
    val percent: Int,
    val status: String,
    @SerializedName("is_required") val isRequired: Int,
    @SerializedName("is_rating") val isRating: Int,
    @SerializedName("max_points") val maxPoints: Int
) {

    companion object {
        const val STATUS_CHECKING = "checking"
        const val STATUS_IN_PROGRESS = "in_progress"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_FAILURE = "fail"
        const val STATUS_APPOINTED = "appointed"
    }

    /**
     * isNew is a var, so this flag follows any later assignment to it. Only exactly 1 reads as
     * true: 0, 2 or -1 all give false.
     */
    val isNewFlag: Boolean
        get() = isNew == 1

    val isRequiredFlag: Boolean
        get() = isRequired == 1

    val isRatingFlag: Boolean
        get() = isRating == 1
}
