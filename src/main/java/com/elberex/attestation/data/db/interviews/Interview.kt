/*
 * ORMLite entity for an interview. Its questions are one serialized column, and its level is a
 * foreign key in level_id that is loaded along with the interview.
 */
package com.elberex.attestation.data.db.interviews

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * An interview (survey): questions the user answers once, with no right answers.
 */
@DatabaseTable
class Interview {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var description: String = ""

    @DatabaseField
    var order: Int = 0

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = COLUMN_LEVEL)
    var level: InterviewLevel? = null

    /**
     * AttestationModule counts interviews with this flag toward the new-materials badge.
     */
    @DatabaseField
    var isNew: Boolean = false

    @DatabaseField
    var timestamp: Long = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var questions: ArrayList<InterviewQuestion> = ArrayList()

    /**
     * Derived from the stored list, so it is not a column.
     */
    val questionCount: Int
        get() = questions.size

    companion object {
        const val COLUMN_LEVEL = "level_id"
    }
}
