/*
 * Serializable form of MaterialLightDto with the int flag turned into a Boolean: 1 gives true, and
 * any other value gives false.
 */
package com.elberex.learningprograms.data.db.bean

import com.elberex.learningprograms.data.api.response.MaterialLightDto
import java.io.Serializable

class MaterialLight(dto: MaterialLightDto) : Serializable {
    val id: Int = dto.id
    val isRequired: Boolean = dto.isRequired == 1
}
