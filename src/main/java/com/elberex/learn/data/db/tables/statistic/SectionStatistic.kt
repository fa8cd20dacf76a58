/*
 * Stores one row per section id together with its training id, using the same trainingId column
 * name as the other statistic tables.
 */
package com.elberex.learn.data.db.tables.statistic

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class SectionStatistic() {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField(columnName = "trainingId")
    var trainingId: Int = 0

    constructor(id: Int, trainingId: Int) : this() {
        this.id = id
        this.trainingId = trainingId
    }
}
