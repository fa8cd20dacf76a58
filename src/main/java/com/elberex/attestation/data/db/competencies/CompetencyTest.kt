/*
 * ORMLite entity for a competency test that stores its metadata, questions, settings and
 * server-graded result as serialized columns. An attempt not yet sent waits in unsent, while
 * hasUnsent is a plain column that can be queried. The JSON key isNew is read into newTest and
 * exposed through isNew().
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.db.tests.TestQuestion
import com.elberex.attestation.data.dto.competencies.CompetencyResultDTO
import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A competency test: its questions measure skills, and its result is a percent per skill.
 */
@DatabaseTable
class CompetencyTest {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var description: String = ""

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var timeLimit: Int = 0

    @DatabaseField
    var turnsCount: Int = 0

    @DatabaseField
    var currentTurn: Int = 0

    /**
     * Renamed from isNew so the property's getter does not clash with the isNew() function below.
     */
    @SerializedName("isNew")
    @DatabaseField(columnName = COLUMN_IS_NEW)
    var newTest: Boolean = false

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var settings: HashMap<String, Any>? = null

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var questions: ArrayList<TestQuestion> = ArrayList()

    /**
     * Holds only the last graded attempt; it is replaced rather than added to.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var result: CompetencyResultDTO? = null

    /**
     * A single pending attempt, unlike TestStatistic, which keeps a list of them.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var unsent: StatisticItemDTO? = null

    @DatabaseField(columnName = COLUMN_HAS_UNSENT)
    var hasUnsent: Boolean = false

    fun isNew() = newTest

    companion object {
        const val COLUMN_IS_NEW = "is_new"
        const val COLUMN_HAS_UNSENT = "has_unsent"
    }
}
