/*
 * ORMLite row of the user's results in one test, looked up by test id through getOrCreate(test.id)
 * in AttestationModule. It keeps the best attempt's points and answers beside the last attempt's.
 * Finished attempts not yet sent queue in unsent, with hasUnsent as the flag a query can filter
 * on.
 */
package com.elberex.attestation.data.db.test_statistic

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.elberex.core.data.Certificate
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The user's results in one test: attempts used, best points with their answers, the last
 * attempt's answers, and the attempts not sent to the server yet.
 */
@DatabaseTable
class TestStatistic {

    @DatabaseField(id = true)
    var id: Int = 0

    /**
     * Checked against Test.turnsCount, and userScores against Test.maxScores, to decide whether
     * the retake reminder stands.
     */
    @DatabaseField
    var currentTurn: Int = 0

    @DatabaseField
    var userScores: Int = 0

    @DatabaseField
    var lastUserScores: Int = 0

    @DatabaseField
    var isChecking: Boolean = false

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var certificate: Certificate? = null

    @DatabaseField
    var startTime: Long = 0

    @DatabaseField
    var timestamp: Long = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var userResults: ArrayList<TestUserResult> = ArrayList()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var lastUserResults: ArrayList<TestUserResult> = ArrayList()

    /**
     * A list, so several attempts can wait while offline.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var unsent: ArrayList<StatisticItemDTO> = ArrayList()

    @DatabaseField(columnName = COLUMN_HAS_UNSENT)
    var hasUnsent: Boolean = false

    companion object {
        const val COLUMN_HAS_UNSENT = "has_unsent"
    }
}
