/*
 * Holds one interaction of a material: its type, timing, optional video and AnswerDTO options,
 * with every field nullable.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.learn.AnswerDTO

class InteractionDto(
    val id: Int?,
    val name: String?,
    val type: String?,
    val isRequired: Int?,
    val timestamp: Long?,
    val video: VideoDto?,
    val duration: Int?,
    val options: List<AnswerDTO>?
) {
    /**
     * Kinds of interaction; type is a plain String, so other values still parse.
     */
    companion object {
        const val TYPE_MCQ = "mcq"
        const val TYPE_SELECT_IMAGE = "select-image"
        const val TYPE_VIDEO = "video"
        const val TYPE_DND = "drag&drop"
    }
}
