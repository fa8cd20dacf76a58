/*
 * Stores one interaction's completion and points in its own table, with the same columns as
 * InteractionStatistic; trainingId keeps its default 0.
 */
package com.elberex.learn.data.db.tables.statistic

import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class InteractionOfflineStatistic() : InteractionStatistic() {

    constructor(interactionId: Int, materialId: Int, completed: Boolean, scores: Int) : this() {
        this.id = interactionId
        this.materialId = materialId
        this.completed = completed
        this.userScores = scores
    }
}
