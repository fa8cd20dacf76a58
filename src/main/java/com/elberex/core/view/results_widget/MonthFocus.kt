/*
 * Holds a month-focus entity; the deserializer builds one for each item of a JSON array whose
 * first item has an entity_id key. Gson fills the fields from snake_case keys through
 * SerializedName. Integer fields are exposed as Boolean properties that are true only for exactly
 * 1. The companion holds the values that type and status are compared with, and isLink checks type
 * against one of them.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName

class MonthFocus(
    @SerializedName("entity_id")
    val entityId: Int,
    @SerializedName("entity_type")
    val entityType: String,
    val name: String,
    val image: Image?,
    @SerializedName("image_wide")
    val imageWide: Image?,
    @SerializedName("questions_count")
    val questionCount: Int,
    @SerializedName("user_points")
    val userPoints: Int,
    @SerializedName("turns_count")
    val turnsCount: Int,
    @SerializedName("user_turns")
    val usersTurn: Int,
    val duration: Int,
    val video: Video,
    var views: Int,
    var likes: Int,
    var viewed: Int,
    var liked: Int,
    val type: String,
    @SerializedName("category_id")
    val categoryId: Int,
    @SerializedName("subcategory_id")
    val subcategoryId: Int,
    @SerializedName("is_checking")
    val isChecking: Int,
    @SerializedName("is_checked")
    val isChecked: Int,
    @SerializedName("use_integration_token")
    val useIntegrationToken: Int?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("url_title")
    val urlTitle: String?,
    val percent: Int,
    val points: Int,
    val status: String,
    @SerializedName("is_required")
    val isRequired: Int,
    @SerializedName("is_rating")
    val isRating: Int,
    @SerializedName("max_points")
    val maxPoints: Int,
    @SerializedName("is_new")
    val isNew: Int
) {

    companion object {
        const val info = "info"

        /**
         * Entity and info kinds. Of these, this class compares only infoLink, and it does so in
         * isLink.
         */
        const val discover = "discover"
        const val interview = "interview"
        const val learningProgram = "learning_program"
        const val test = "test"
        const val training = "training"
        const val infoLink = "link"
        const val infoDocument = "document"

        /**
         * Same status strings as in LearningProgramItem, kept here as separate constants.
         */
        const val STATUS_CHECKING = "checking"
        const val STATUS_IN_PROGRESS = "in_progress"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_FAILURE = "fail"
        const val STATUS_APPOINTED = "appointed"
    }

    val isRatingFlag: Boolean
        get() = isRating == 1

    val isRequiredFlag: Boolean
        get() = isRequired == 1

    val isNewFlag: Boolean
        get() = isNew == 1

    val isCheckingFlag: Boolean
        get() = isChecking == 1

    val isCheckedFlag: Boolean
        get() = isChecked == 1

    /**
     * viewed is a var, as are likes, views and liked, so isViewed follows any later assignment to
     * it.
     */
    val isViewed: Boolean
        get() = viewed == 1

    /**
     * isLink is true only when type equals link. Document and other types give false.
     */
    val isLink: Boolean
        get() = type == infoLink

    /**
     * Gives false when useIntegrationToken is null, as it is when Gson finds no
     * use_integration_token key, and for any value other than 1.
     */
    fun useExternalToken(): Boolean = useIntegrationToken != null && useIntegrationToken == 1
}
