/*
 * Holds one user's progress on a material: status, percent, points against maxPoints, attempt
 * number, start and end times, raw data, and per-interaction and per-test results.
 */
package com.elberex.learningprograms.data.api.response

import com.google.gson.annotations.SerializedName

class ProgramMaterialStatisticDto(
    val id: Int,
    val updatedAt: Long,
    val type: String?,
    val percent: Int?,
    val status: String?,
    val points: Int?,
    val maxPoints: Int?,
    val attempt: Int?,
    val startTime: Long?,
    val endTime: Long?,
    val data: String?,
    val duration: Long?,
    @SerializedName("is_checked") val isChecked: Int?,
    val interactions: List<InteractionStatisticDto>?,
    val userResults: List<ProgramMaterialTestUserResultDto>?
) {
    companion object {

        /**
         * Known status values; failure arrives as "fail", not "failure".
         */
        const val STATUS_COMPLETED = "completed"
        const val STATUS_FAILURE = "fail"
        const val STATUS_CHECKING = "checking"
        const val STATUS_APPOINTED = "appointed"
        const val STATUS_IN_PROGRESS = "in_progress"
    }
}
