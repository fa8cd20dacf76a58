/*
 * Holds one learning item as parsed by Gson from JSON, where snake_case keys are mapped through
 * SerializedName and the other fields bind by their property names. Its predicates turn the raw
 * status, type, subtype and integer flag values into booleans by exact, case-sensitive comparison
 * against the companion constants.
 */
package com.elberex.rating.services.dtos

import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName

class MaterialsDto(
        val id: Int,
        val name: String,
        val type: String,
        private val subtype: String,
        val image: Image,
        @SerializedName("image_wide") val imageWide: Image?,
        val status: String,
        @SerializedName("max_scores") val maxScores: Int,
        @SerializedName("current_scores") val currentScores: Int,
        @SerializedName("complete_date") val completeDate: Int,
        @SerializedName("is_checking") val isChecking: Int,
        @SerializedName("is_checked") val isChecked: Int,
        private val isAvailable: Int,
        val deeplink: String

) {

    /**
     * Status checks match exactly, so any other status string, including one that differs only in
     * case, makes all three of these return false.
     */
    fun isNotStarted() = status == NOT_STARTED

    fun isFail() = status == FAIL

    fun isSuccess() = status == SUCCESS

    fun isTraining() = type == TYPE_TRAINING

    fun isTest() = type == TYPE_TEST

    fun isSurvey() = type == TYPE_INTERVIEW

    fun isMaterial() = type == TYPE_MATERIAL

    // Unknown subtypes fall back to video
    fun getSubtype() = when (subtype) {
        SUBTYPE_TEST -> SUBTYPE_TEST
        SUBTYPE_SCORM -> SUBTYPE_SCORM
        else -> SUBTYPE_VIDEO
    }

    /**
     * Only the value 1 counts as available; 0, 2 or any other number gives false.
     */
    fun isAvailable() = isAvailable == 1

    companion object {
        private const val FAIL = "fail"
        private const val SUCCESS = "success"
        private const val NOT_STARTED = "not_started"

        const val TYPE_TRAINING = "trainings"
        const val TYPE_TEST = "tests"
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_MATERIAL = "material"
        const val SUBTYPE_SCORM = "scorm"
        const val SUBTYPE_TEST = "test"
        const val SUBTYPE_VIDEO = "video"
    }
}
