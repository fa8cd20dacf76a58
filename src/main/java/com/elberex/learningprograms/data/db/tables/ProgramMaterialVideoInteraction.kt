/*
 * Builds a Serializable, read-only interaction from its DTO. Every nullable DTO field gets a
 * fallback of 0, empty text or an empty collection.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.learningprograms.data.api.response.InteractionDto
import java.io.Serializable

/**
 * An interaction shown at a moment (seconds) of a program video; type is "mcq", "select_image", "dnd" or "video".
 */
class ProgramMaterialVideoInteraction(dto: InteractionDto) : Serializable {
    val id: Int = dto.id ?: 0
    val name: String = dto.name ?: ""
    /**
     * The two DTO type constants become the fixed strings "select_image" and "dnd". Any other type
     * passes through unchanged, and null becomes an empty string.
     */
    val type: String = when (dto.type) {
        InteractionDto.TYPE_SELECT_IMAGE -> "select_image"
        InteractionDto.TYPE_DND -> "dnd"
        else -> dto.type ?: ""
    }
    val isRequired: Boolean = dto.isRequired == 1
    val timestamp: Long = dto.timestamp ?: 0
    val duration: Int = dto.duration ?: 0
    /**
     * The only keys are "sd" and "hd", and each is present only when that file exists. No video
     * gives an empty map.
     */
    val video: HashMap<String, ApiFile> = HashMap<String, ApiFile>().apply {
        dto.video?.sd?.let { put("sd", it) }
        dto.video?.hd?.let { put("hd", it) }
    }
    val options: ArrayList<AnswerDTO> = ArrayList(dto.options.orEmpty())
}
