/*
 * Response shape for one material, with the fields of every kind side by side: pdf, html and scorm
 * files, a video, a link, test settings, interactions and a free-form settings map. Only link,
 * customSettings and the scalar fields are non-null, and link reuses LinkObject from the database
 * beans.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.ApiFile
import com.elberex.learningprograms.data.db.bean.LinkObject
import com.google.gson.annotations.SerializedName

class MaterialDto(
        val id: Int,
        val name: String,
        val type: String,
        val updatedAt: Long,
        @SerializedName("is_rating") val isRating: Int,
        val scores: Int?,
        val pdf: ApiFile?,
        val html: ApiFile?,
        val scorm: ApiFile?,
        val link: LinkObject,
        val hasTestTime: Int?,
        val testTime: Int?,
        val attemptsCount: Int?,
        val isRandomQuestions: Int?,
        val questionsCount: Int?,
        val maxPoints: Int?,
        val pointsForMcq: Int?,
        val pointsForDnd: Int?,
        val video: VideoDto?,
        val interactions: List<InteractionDto>?,
        val customSettings: HashMap<String, Any>,
        val duration: Int
) {
    /**
     * Kinds a material can be; type is a free String, so nothing enforces these.
     */
    companion object {
        const val TYPE_LINK = "link"
        const val TYPE_PDF = "pdf"
        const val TYPE_HTML = "html"
        const val TYPE_SCORM = "scorm"
        const val TYPE_VIDEO = "video"
        const val TYPE_TEST = "test"
    }
}
