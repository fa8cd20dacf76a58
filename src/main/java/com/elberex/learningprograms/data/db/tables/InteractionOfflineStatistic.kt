/*
 * Maps one interaction result to an ORMLite table whose primary key is the interaction id. The
 * answers list is kept as one serialized value, not as rows of its own.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The result of one video interaction made on the device, kept until the material statistic is sent.
 */
@DatabaseTable
class InteractionOfflineStatistic() {

    @DatabaseField(columnName = "id", id = true)
    var id = 0

    @DatabaseField(columnName = "material_id")
    var materialId = 0

    @DatabaseField
    var points = 0

    @DatabaseField
    var type = ""

    @DatabaseField
    var status = ""

    @DatabaseField
    var duration = 0L

    /**
     * Written as one serialized blob, so InteractionAnswerOption must stay Serializable and keep a
     * shape that rows already stored can be read back into.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var answers: ArrayList<InteractionAnswerOption> = arrayListOf()

    /**
     * duration is not taken here and stays 0L.
     */
    constructor(
        materialId: Int,
        interactionId: Int,
        points: Int,
        type: String,
        status: String,
        answers: List<InteractionAnswerOption>
    ) : this() {
        this.materialId = materialId
        this.id = interactionId
        this.points = points
        this.type = type
        this.status = status
        // Copies into a new ArrayList because the field's declared type is ArrayList, not List.
        this.answers = ArrayList(answers)
    }
}
