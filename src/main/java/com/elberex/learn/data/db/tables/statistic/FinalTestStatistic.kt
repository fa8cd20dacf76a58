package com.elberex.learn.data.db.tables.statistic

import com.elberex.finaltest.data.common.UserResults
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The user's final test of a training (id = the training's id): the best attempt (userScores,
 * userResults) and the last one; dates and times in seconds.
 */
@DatabaseTable
open class FinalTestStatistic() {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var timestamp: Long = 0

    @DatabaseField
    var completed: Int = 0

    @DatabaseField
    var userScores: Int = 0

    @DatabaseField
    var currentTurn: Int = 0

    @DatabaseField
    var completeDate: Long = 0

    @DatabaseField
    var testTime: Long = 0

    @DatabaseField
    var lastUserScores: Int = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var userResults: ArrayList<UserResults>? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var lastUserResults: ArrayList<UserResults> = ArrayList()
}
