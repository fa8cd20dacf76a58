/*
 * Keeps a copy of a SCORM statistic in a separate table; the constructor copies all five fields
 * from the given statistic.
 */
package com.elberex.learn.data.db.tables.statistic

import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ScormOfflineStatistic() : ScormStatistic() {

    constructor(statistic: ScormStatistic) : this() {
        id = statistic.id
        timestamp = statistic.timestamp
        data = statistic.data
        lastAttempt = statistic.lastAttempt
        status = statistic.status
    }
}
