/*
 * Serializable tag built from TagDto, with a null name stored as empty.
 */
package com.elberex.learningprograms.data.db.bean

import com.elberex.learningprograms.data.api.response.TagDto
import java.io.Serializable

class Tag(dto: TagDto) : Serializable {
    val name: String = dto.name ?: ""
}
