/*
 * Records watch progress for a material in a table of its own, built from the same four values as
 * MaterialStatistic.
 */
package com.elberex.learn.data.db.tables.statistic

import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class MaterialOfflineStatistic() : MaterialStatistic() {

    constructor(id: Int, sectionId: Int, trainingId: Int, userDuration: Long) : this() {
        this.id = id
        this.sectionId = sectionId
        this.trainingId = trainingId
        this.userDuration = userDuration
    }
}
