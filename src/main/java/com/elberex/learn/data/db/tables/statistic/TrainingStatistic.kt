/*
 * Persists one row per training with progress counters, serialized pdf, link and html items and an
 * optional certificate; TrainingOfflineStatistic reuses these columns.
 */
package com.elberex.learn.data.db.tables.statistic

import com.elberex.core.data.Certificate
import com.elberex.core.services.dto.StatisticItem
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The user's progress in a training as the server counts it (id = the training's id); times in
 * seconds, timestamp tells its version.
 */
@DatabaseTable
open class TrainingStatistic() {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var timestamp: Long = 0

    /**
     * An Int flag; LearnModule treats 1 as completed.
     */
    @DatabaseField
    var completed: Int = 0

    @DatabaseField
    var startTime: Long = 0

    @DatabaseField
    var userScores: Int = 0

    @DatabaseField
    var weekTime: Long = 0

    @DatabaseField
    var dayTime: Long = 0

    /**
     * Each item starts as StatisticItem(false, 0), so a fresh row has no null here.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var pdf: StatisticItem = StatisticItem(false, 0)

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var link: StatisticItem = StatisticItem(false, 0)

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var html: StatisticItem = StatisticItem(false, 0)

    /**
     * Null when there is no certificate.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var certificate: Certificate? = null

    /**
     * Sets only the id; every counter stays 0.
     */
    constructor(id: Int) : this() {
        this.id = id
    }
}
