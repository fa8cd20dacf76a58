/*
 * Named, ordered section of a program with optional MaterialLightDto entries.
 */
package com.elberex.learningprograms.data.api.response

class SectionDto(
        val id: Int,
        val name: String,
        val order: Int,
        val materials: List<MaterialLightDto>?
)
