package com.elberex.learn.data.db.tables.statistic

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Whether the user has done an interaction (id = the interaction's id) and the points it gave.
 */
@DatabaseTable
open class InteractionStatistic() {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var materialId: Int = 0

    @DatabaseField(columnName = "trainingId")
    var trainingId: Int = 0

    @DatabaseField
    var completed: Boolean = false

    @DatabaseField
    var userScores: Int = 0
}
