/*
 * Maps a test section from its DTO to an ORMLite table keyed by section id, with the test id kept
 * in material_id.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.ProgramMaterialQuestionSectionDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProgramMaterialQuestionSection() {

    @DatabaseField(columnName = "id", id = true)
    var id = 0

    @DatabaseField(columnName = "material_id")
    var materialId = 0

    @DatabaseField
    var isPool = false

    @DatabaseField
    var questionCount = 0

    constructor(dto: ProgramMaterialQuestionSectionDto) : this() {
        id = dto.id
        materialId = dto.testId
        // The DTO flag is an Int. Only 1 maps to true, so 0, 2 and any other value give false.
        isPool = dto.isPool == 1
        questionCount = dto.questionsCount
    }
}
