/*
 * Response shape for a whole learning program, nesting its category, tags and sections along with
 * its feedback settings and the feedback count and average mark.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName

/**
 * The flags isRequired and isFeedback* are Int, not Boolean, so the JSON must send them as
 * numbers.
 */
class LearningProgramDto(
    val id: Int,
    val name: String?,
    val description: String?,
    @SerializedName("updated_at") val updatedAt: Long,
    @SerializedName("numbering_type") val numberingType: String?,
    val order: Int,
    @SerializedName("is_required") val isRequired: Int,
    val imageWide: Image?,
    val category: CategoryDto?,
    val tags: Array<TagDto>?,
    val sections: List<SectionDto>,
    val isFeedbackAvailable: Int,
    val isFeedbackCommentAvailable: Int,
    val isAnotherUserFeedbackAvailable: Int,
    val feedbackCount: Int,
    val feedbackAverageMark: Double,
)
