package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * One test attempt made on the device; id is the id of the material statistic it belongs to.
 */
@DatabaseTable
class LearningProgramTestAttempt() {

    @DatabaseField(generatedId = true)
    var attemptId = 0

    @DatabaseField(columnName = "statistic_id")
    var id = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var results: ArrayList<LearningProgramTestUserResult> = arrayListOf()

    constructor(statisticId: Int, results: List<LearningProgramTestUserResult>) : this() {
        this.id = statisticId
        this.results = ArrayList(results)
    }
}
