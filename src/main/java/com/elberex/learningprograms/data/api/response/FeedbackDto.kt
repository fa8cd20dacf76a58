/*
 * Gson response shape for one user's feedback on a learning program; @SerializedName binds the
 * snake_case JSON keys, while unannotated fields keep Gson's default naming.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName

class FeedbackDto(
        val id: Int,
        @SerializedName("learning_program_id") val learningProgramId: Int,
        @SerializedName("user_id") val userId: Int,
        @SerializedName("user_name") val userName: String,
        val mark: Int,
        val status: String,
        val comment: String?,
        val image: Image,
        @SerializedName("created_at") val createdAt: Long,
        @SerializedName("updated_at") val updatedAt: Long,
)
