/*
 * ORMLite entity for one test. Its level is a foreign key in level_id refreshed with the row, and
 * its questions are a serialized column from which questionCount and getQuestion are derived.
 * maxScores and turnsCount are the limits AttestationModule checks before keeping a retake
 * reminder.
 */
package com.elberex.attestation.data.db.tests

import com.elberex.core.data.common.TestSettings
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A test of the attestation with its questions and the user's flags (new, checked result, in rating).
 */
@DatabaseTable
class Test<T> {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var description: String = ""

    @DatabaseField
    var order: Int = 0

    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = COLUMN_LEVEL)
    var level: TestLevel? = null

    @DatabaseField
    var maxScores: Int = 0

    @DatabaseField
    var turnsCount: Int = 0

    /**
     * Seconds; 0 is no limit.
     */
    @DatabaseField
    var timeLimit: Int = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var testSettings: TestSettings? = null

    @DatabaseField
    var isNew: Boolean = false

    /**
     * Counted with isNew toward the new-materials badge in AttestationModule.
     */
    @DatabaseField
    var isChecked: Boolean = false

    @DatabaseField
    var isRating: Boolean = false

    @DatabaseField
    var timestamp: Long = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var questions: ArrayList<TestQuestion> = ArrayList()

    val questionCount: Int
        get() = questions.size

    /**
     * A linear search that returns null when no question has the id;
     * TestUserResult.getQuestionCompletionScore scores a null question as 0.
     */
    fun getQuestion(id: Int): TestQuestion? = questions.firstOrNull { it.id == id }

    companion object {
        const val COLUMN_LEVEL = "level_id"
    }
}
