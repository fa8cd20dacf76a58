/*
 * Extends the material statistic table with a count of offline attempts. The copy constructor
 * turns an online statistic into such an offline row by copying its fields one by one.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A material statistic made on the device and not yet accepted by the server; keyed by material id.
 */
@DatabaseTable
class ProgramMaterialOfflineStatistic() : LearningProgramMaterialStatistic() {

    @DatabaseField(columnName = "offline_attempts")
    var offlineAttempts = 0

    /**
     * offlineAttempts is not copied and starts at 0. A field added to
     * LearningProgramMaterialStatistic must also be added here, or the offline copy loses it.
     */
    constructor(statistic: LearningProgramMaterialStatistic) : this() {
        id = statistic.id
        updatedAt = statistic.updatedAt
        type = statistic.type
        startTime = statistic.startTime
        endTime = statistic.endTime
        data = statistic.data
        // results and interactions go through their setters rather than plain assignment.
        setResults(statistic.results)
        lastResults = statistic.lastResults
        lastScormAttempt = statistic.lastScormAttempt
        attempt = statistic.attempt
        points = statistic.points
        status = statistic.status
        percent = statistic.percent
        duration = statistic.duration
        isChecked = statistic.isChecked
        setInteractions(statistic.interactions)
    }
}
