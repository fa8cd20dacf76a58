package com.elberex.learn.data.db.tables.statistic

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * How far the user has watched a material (id = the material's id), in seconds.
 */
@DatabaseTable
open class MaterialStatistic() {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var sectionId: Int = 0

    @DatabaseField(columnName = "trainingId")
    var trainingId: Int = 0

    @DatabaseField
    var userDuration: Long = 0

    constructor(id: Int, sectionId: Int, trainingId: Int, userDuration: Long) : this() {
        this.id = id
        this.sectionId = sectionId
        this.trainingId = trainingId
        this.userDuration = userDuration
    }
}
