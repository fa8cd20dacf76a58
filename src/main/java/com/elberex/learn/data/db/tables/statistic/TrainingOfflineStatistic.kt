package com.elberex.learn.data.db.tables.statistic

import com.j256.ormlite.table.DatabaseTable

/**
 * What the user did in a training here and the server has not heard of yet.
 */
@DatabaseTable
class TrainingOfflineStatistic() : TrainingStatistic() {

    constructor(id: Int) : this() {
        this.id = id
    }
}
