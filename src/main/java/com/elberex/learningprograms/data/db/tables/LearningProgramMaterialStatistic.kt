/*
 * Holds one material's progress record as an ORMLite row, built either from a
 * ProgramMaterialStatisticDto received from the API or from explicit field values. Both secondary
 * constructors first run the empty constructor, which ORMLite also needs, then normalize the
 * status string and copy list data into fresh ArrayLists. Result and interaction lists are stored
 * as serialized columns, so their element types must stay Serializable. Identity for equals and
 * hashCode rests on id alone.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class LearningProgramMaterialStatistic() : Serializable {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_TYPE = "type"
        const val COLUMN_START_TIME = "start_time"
        const val COLUMN_END_TIME = "end_time"
        const val COLUMN_DATA = "data"
        const val COLUMN_RESULTS = "user_results"
        const val COLUMN_RESULTS_LAST = "user_results_last"
        const val COLUMN_ATTEMPT = "attempt"
        const val COLUMN_POINTS = "points"
        const val COLUMN_STATUS = "status"
        const val COLUMN_INTERACTIONS = "interactions"
        const val COLUMN_CHECKED = "is_checked"
        const val COLUMN_PERCENT = "percent"
        const val COLUMN_DURATION = "duration"
        const val COLUMN_SCORM_LAST_ATTEMPT = "scorm_last_attempt"
    }

    @DatabaseField(columnName = COLUMN_TYPE)
    var type: String = ""

    /**
     * Serialized as one column; the setter is private, so outside code replaces it through
     * setResults, which copies the given list.
     */
    @DatabaseField(columnName = COLUMN_RESULTS, dataType = DataType.SERIALIZABLE)
    var results: ArrayList<LearningProgramTestUserResult> = arrayListOf()
        private set

    @DatabaseField(columnName = COLUMN_RESULTS_LAST, dataType = DataType.SERIALIZABLE)
    var lastResults: ArrayList<LearningProgramTestUserResult> = arrayListOf()

    @DatabaseField(columnName = COLUMN_SCORM_LAST_ATTEMPT)
    var lastScormAttempt: String? = ""

    @DatabaseField(columnName = COLUMN_STATUS)
    var status: String = ""

    @DatabaseField(columnName = COLUMN_INTERACTIONS, dataType = DataType.SERIALIZABLE)
    var interactions: ArrayList<InteractionStatistic> = arrayListOf()
        private set

    /**
     * ORMLite normally generates this id, but allowGeneratedIdInsert lets the constructors keep
     * the server id; an id left at 0 is generated by the database instead.
     */
    @DatabaseField(columnName = COLUMN_ID, allowGeneratedIdInsert = true, generatedId = true)
    var id = 0

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0

    @DatabaseField(columnName = COLUMN_START_TIME)
    var startTime: Long = 0

    @DatabaseField(columnName = COLUMN_END_TIME)
    var endTime: Long = 0

    @DatabaseField(columnName = COLUMN_DATA)
    var data: String? = null

    @DatabaseField(columnName = COLUMN_ATTEMPT)
    var attempt = 0

    @DatabaseField(columnName = COLUMN_POINTS)
    var points = 0

    @DatabaseField(columnName = COLUMN_PERCENT)
    var percent = 0

    @DatabaseField(columnName = COLUMN_DURATION)
    var duration: Long = 0

    @DatabaseField(columnName = COLUMN_CHECKED)
    var isChecked: Boolean = false

    constructor(
        materialStatistic: ProgramMaterialStatisticDto
    ) : this()  {
        this.id = materialStatistic.id
        this.updatedAt = materialStatistic.updatedAt
        // Only the six known material types pass through unchanged; any other value is stored as
        // an empty string.
        this.type = when (materialStatistic.type) {
            "test" -> "test"
            "link" -> "link"
            "video" -> "video"
            "pdf" -> "pdf"
            "scorm" -> "scorm"
            "html" -> "html"
            else -> ""
        }
        // Missing times become -1 here, unlike the field default of 0, so a DTO without times
        // leaves values that differ from an untouched object.
        this.startTime = materialStatistic.startTime ?: -1
        this.endTime = materialStatistic.endTime ?: -1
        this.data = materialStatistic.data ?: ""
        // When the DTO has no user results, the field keeps its empty default list rather than
        // becoming null.
        materialStatistic.userResults?.let { userResultsNotNull ->
            this.results =
                ArrayList(userResultsNotNull.map { LearningProgramTestUserResult(it) })
        }
        this.attempt = materialStatistic.attempt ?: 0
        this.points = materialStatistic.points ?: 0
        // The API value fail is renamed failure and anything unknown becomes none; for example a
        // DTO with status fail and isChecked 1 yields status failure and isChecked true.
        this.status = when (materialStatistic.status) {
            "fail" -> "failure"
            "completed" -> "completed"
            "in_progress" -> "in_progress"
            "checking" -> "checking"
            else -> "none"
        }
        this.isChecked = materialStatistic.isChecked == 1
        this.percent = materialStatistic.percent ?: 0
        this.duration = materialStatistic.duration ?: 0

        // Each interaction is tagged with the parent statistic id taken from the DTO.
        materialStatistic.interactions?.let { interactionsNotNull ->
            this.interactions =
                ArrayList<InteractionStatistic>(interactionsNotNull.map {
                    InteractionStatistic(
                        materialStatistic.id,
                        it
                    )
                })
        }
    }

    constructor(
        id: Int,
        updatedAt: Long,
        type: String,
        startTime: Long,
        endTime: Long,
        data: String?,
        results: ArrayList<LearningProgramTestUserResult>,
        attempt: Int,
        points: Int,
        status: String,
        percent: Int,
        duration: Long,
        interactions: List<InteractionStatistic>
    ) : this() {
        this.id = id
        this.updatedAt = updatedAt
        this.type = type
        this.startTime = startTime
        this.endTime = endTime
        this.data = data
        this.results = results
        this.attempt = attempt
        this.points = points
        this.percent = percent

        // This mapping recognizes completed, fail and checking only; any other input, in_progress
        // included, is stored as none, while type is copied without filtering.
        this.status = when (status) {
            "completed" -> "completed"
            "fail" -> "failure"
            "checking" -> "checking"
            else -> "none"
        }

        this.duration = duration
        // The given list is copied, so later changes to the caller's list do not reach this
        // object.
        this.interactions = ArrayList(interactions)
    }

    /**
     * Two records with the same id are equal even if every other field differs, which affects sets
     * and maps holding these objects.
     */
    override fun equals(other: Any?): Boolean {
        return other is LearningProgramMaterialStatistic && id == other.id
    }

    override fun hashCode(): Int {
        return this.id.hashCode()
    }

    val isChecking: Boolean
        get() = this.status == "checking"

    fun setResults(value: List<LearningProgramTestUserResult>) {
        this.results = ArrayList(value)
    }

    fun setInteractions(value: List<InteractionStatistic>) {
        this.interactions = ArrayList(value)
    }
}
