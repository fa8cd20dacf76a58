package com.elberex.learn.data.db.tables.statistic

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A training's SCORM course state (id = the training's id): data of the best attempt, the newest
 * attempt and its status.
 */
@DatabaseTable
open class ScormStatistic() {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var timestamp: Long = 0

    @DatabaseField
    var data: String? = null

    @DatabaseField
    var lastAttempt: String? = null

    @DatabaseField
    var status: String? = null
}
