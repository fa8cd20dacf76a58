/*
 * ORMLite row holding the user's answers to an interview and whether it was completed. A finished
 * attempt not yet sent waits in unsent, and hasUnsent flags it in a queryable column.
 */
package com.elberex.attestation.data.db.interview_statistic

import com.elberex.attestation.data.db.test_statistic.TestUserResult
import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Whether the user has completed an interview, with the answers and the ones not sent yet.
 */
@DatabaseTable
class InterviewStatistic {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var completed: Boolean = false

    /**
     * startTime and timestamp bound the attempt, like the StatisticItemDTO fields of the same
     * names.
     */
    @DatabaseField
    var startTime: Long = 0

    @DatabaseField
    var timestamp: Long = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var userResults: ArrayList<TestUserResult> = ArrayList()

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var unsent: StatisticItemDTO? = null

    /**
     * Kept beside unsent because a serialized field can't be filtered in a query.
     */
    @DatabaseField(columnName = COLUMN_HAS_UNSENT)
    var hasUnsent: Boolean = false

    companion object {
        const val COLUMN_HAS_UNSENT = "has_unsent"
    }
}
