/*
 * Maps a test question from its DTO to an ORMLite table keyed by question id. Image and options
 * are stored as serialized values. Null DTO fields fall back to 0, empty text or null.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.api.Image
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProgramMaterialTestQuestion() {

    @DatabaseField(columnName = "id", id = true)
    var id = 0

    @DatabaseField
    var name = ""

    /**
     * Stored serialized, so Image must stay Serializable for rows to be read back.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    /**
     * The whole option list is one serialized value, so AnswerDTO must stay Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var options: ArrayList<AnswerDTO> = arrayListOf()

    @DatabaseField
    var isOpenQuestion = false

    @DatabaseField
    var score = 0

    @DatabaseField
    var recommendation: String? = null

    @DatabaseField(columnName = "section_id")
    var sectionId = 0

    @DatabaseField(columnName = "material_id")
    var materialId = 0

    constructor(dto: ProgramMaterialTestQuestionDto) : this() {
        // A missing id becomes 0, so several id-less questions would share the primary key 0.
        id = dto.id ?: 0
        name = dto.name ?: ""
        image = dto.image
        options = ArrayList(dto.options.orEmpty())
        // Any other questionType, null included, leaves isOpenQuestion false.
        isOpenQuestion = dto.questionType == ProgramMaterialTestQuestionDto.TYPE_OPEN_QUESTION
        score = dto.score ?: 0
        recommendation = dto.recommendation
        sectionId = dto.sectionId ?: 0
        // testId fills material_id, the column that
        // ProgramMaterialTestQuestionsProvider.getForMaterialId filters on.
        materialId = dto.testId ?: 0
    }
}
