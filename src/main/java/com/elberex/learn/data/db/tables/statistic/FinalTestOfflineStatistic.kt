package com.elberex.learn.data.db.tables.statistic

import com.j256.ormlite.table.DatabaseTable

/**
 * A final test attempt made here that the server has not heard of yet.
 */
@DatabaseTable
class FinalTestOfflineStatistic() : FinalTestStatistic() {

    constructor(statistic: FinalTestStatistic) : this() {
        id = statistic.id
        timestamp = statistic.timestamp
        completed = statistic.completed
        userScores = statistic.userScores
        currentTurn = statistic.currentTurn
        completeDate = statistic.completeDate
        testTime = statistic.testTime
        lastUserScores = statistic.lastUserScores
        userResults = statistic.userResults
        lastUserResults = statistic.lastUserResults
    }
}
