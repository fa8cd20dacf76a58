/*
 * Holds one learning-program material (pdf, html, link, test, scorm or video) as an OrmLite table
 * row that is also Serializable, built from a MaterialDto plus test settings passed in by the
 * caller. The secondary constructor copies and normalizes the DTO. It turns 0/1 integers into
 * booleans, converts test minutes to seconds and merges the caller's settings with the material's
 * own. Test-related getters read keys out of the merged customSettings on every access rather than
 * caching them. Questions and statistic are plain properties without @DatabaseField, so only the
 * derived hasImageQuestion flag is stored for them.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.db.bean.LinkObject
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class LearningProgramMaterial() : Serializable {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_TYPE = "type"
        const val COLUMN_VIDEO = "video"
        const val COLUMN_SCORES = "scores"
        const val COLUMN_CUSTOM_SETTINGS = "custom_settings"
        const val COLUMN_PDF = "pdf"
        const val COLUMN_SCORM = "scorm"
        const val COLUMN_HTML = "html"
        const val COLUMN_LINK = "link"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_IS_CHECKED = "is_checked"
        const val COLUMN_QUESTIONS_COUNT = "questions_count"
        const val COLUMN_MAX_POINTS = "max_points"
        const val COLUMN_TEST_TIME = "test_time"
        const val COLUMN_IS_RANDOM_QUESTIONS = "is_random_questions"
        const val COLUMN_ATTEMPTS_COUNT = "attempts_count"
        const val COLUMN_HAS_TEST_TIME = "has_test_time"
        const val COLUMN_QUESTIONS = "questions"
        const val COLUMN_INTERACTIONS = "interactions"
        const val COLUMN_STATISTIC = "statistic"
        const val COLUMN_STATISTIC_OFFLINE = "statistic_offline"
        const val COLUMN_IS_RATING = "is_rating"
        const val COLUMN_POINTS_FOR_MCQ = "pointsForMcq"
        const val COLUMN_POINTS_FOR_DND = "pointsForDnd"
        const val SETTING_TEST_PASSED_STRING = "test_passed"
        const val SETTING_TEST_FAILED_STRING = "test_failed"
        const val SETTING_TEST_PERFECT_STRING = "test_perfect"
        const val SETTING_TEST_BARRIER_INT = "test_barrier"
        const val SETTING_SHOW_CORRECT_ANSWERS_INT = "show_answers"
        const val SETTING_SHOW_RECOMMENDATIONS_INT = "show_recommendations"
        const val SETTING_ALLOW_SEE_DETAILS_BOOLEAN = "allow_see_details"
        const val SETTING_RESULT_VALUE_INT = "result_value"
        const val SETTING_SHOW_RESULT_SCORE_BOOLEAN = "show_result_text"

        const val SETTING_ACCESS_ALL = 1
        const val SETTING_ACCESS_MANAGER_ONLY = 2
        const val SETTING_ACCESS_NOBODY = 3
        const val SETTING_RESULT_PERCENT = 1
        const val SETTING_RESULT_POINTS = 2
        const val SETTING_RESULT_NONE = 3
    }

    /**
     * Not a database column; after a reload from the table it is null until assigned again, while
     * hasImageQuestion keeps the stored value.
     */
    var questions: List<ProgramMaterialTestQuestion>? = null
        set(value) {
            // Recomputed on every assignment: true if any question, or any answer option of any
            // question, has an image whose hasAnySize() is true. Assigning null sets it to false.
            hasImageQuestion = value?.any {
                (it.image != null && it.image?.hasAnySize() == true) || it.options.any { answer ->
                    (answer.imageAnswer != null && answer.imageAnswer?.hasAnySize() == true)
                }
            } ?: false
            field = value
        }

    @DatabaseField
    var hasImageQuestion = false// Имеет ли тест вопрос/варианты ответов с картинками

    var statistic: LearningProgramMaterialStatistic? = null

    /**
     * Primary key; -1 marks a material built from a null DTO or one without an id.
     */
    @DatabaseField(id = true, columnName = COLUMN_ID)
    var id: Int = -1

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""

    @DatabaseField(columnName = COLUMN_TYPE)
    var type: String = ""

    /**
     * Computed getters with no stored copies, so a reassigned customSettings shows up immediately.
     */
    val testPassed: String get() = customSettings.getString(SETTING_TEST_PASSED_STRING)
    val testPerfect: String get() = customSettings.getString(SETTING_TEST_PERFECT_STRING)
    val testFailed: String get() = customSettings.getString(SETTING_TEST_FAILED_STRING)
    val testBarrier: Int get() = customSettings.getInt(SETTING_TEST_BARRIER_INT)



    /**
     * Keyed only by "sd" and "hd", filled by the constructor for whichever quality the DTO
     * supplies.
     */
    @DatabaseField(columnName = COLUMN_VIDEO, dataType = DataType.SERIALIZABLE)
    var video: HashMap<String, ApiFile> = hashMapOf()

    @DatabaseField(columnName = COLUMN_SCORES)
    var scores: Int = -1

    @DatabaseField(columnName = COLUMN_CUSTOM_SETTINGS, dataType = DataType.SERIALIZABLE)
    var customSettings: CustomTestSettings = CustomTestSettings()

    @DatabaseField(columnName = COLUMN_IS_RATING)
    var isRating = false

    @DatabaseField(columnName = COLUMN_PDF, dataType = DataType.SERIALIZABLE)
    var pdf: ApiFile? = null

    @DatabaseField(columnName = COLUMN_HTML, dataType = DataType.SERIALIZABLE)
    var html: ApiFile? = null

    @DatabaseField(columnName = COLUMN_SCORM, dataType = DataType.SERIALIZABLE)
    var scorm: ApiFile? = null

    @DatabaseField(columnName = COLUMN_LINK, dataType = DataType.SERIALIZABLE)
    var link: LinkObject? = null

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0

    @DatabaseField(columnName = COLUMN_HAS_TEST_TIME)
    var hasTestTime = false

    /**
     * Stored in seconds, unlike the minutes in the DTO; stays 0 when hasTestTime is false.
     */
    @DatabaseField(columnName = COLUMN_TEST_TIME)
    var testTimeSec = 0

    @DatabaseField(columnName = COLUMN_ATTEMPTS_COUNT)
    var attemptsCount: Int = 0

    @DatabaseField(columnName = COLUMN_IS_RANDOM_QUESTIONS)
    var isRandomQuestions = false

    @DatabaseField(columnName = COLUMN_QUESTIONS_COUNT)
    var questionsCount: Int = 0

    @DatabaseField(columnName = COLUMN_MAX_POINTS)
    var maxPoints: Int = 0

    @DatabaseField(columnName = COLUMN_POINTS_FOR_MCQ)
    var pointsForMcq: Int = 0

    @DatabaseField(columnName = COLUMN_POINTS_FOR_DND)
    var pointsForDnd: Int = 0

    /**
     * Null, not empty, when the DTO has no interactions list.
     */
    @DatabaseField(columnName = COLUMN_INTERACTIONS, dataType = DataType.SERIALIZABLE)
    var interactions: ArrayList<ProgramMaterialVideoInteraction>? = null

    @DatabaseField
    var duration: Int = 0

    val showRecommendationSetting: Boolean get() = customSettings.getBoolean(SETTING_SHOW_RECOMMENDATIONS_INT)
    val showAnswerSetting: Int get() = customSettings.getInt(SETTING_SHOW_CORRECT_ANSWERS_INT)


    /**
     * True for every setting value except 1.
     */
    val isShowCorrectAnswers: Boolean get() = showAnswerSetting != 1
    fun allowSeeDetails() = customSettings.getBoolean(SETTING_ALLOW_SEE_DETAILS_BOOLEAN)
    fun resultValue() = customSettings.getInt(SETTING_RESULT_VALUE_INT)

    /**
     * True only when the result_value setting equals SETTING_RESULT_PERCENT (1); points and none
     * both give false.
     */
    val isShowPercent: Boolean get() = resultValue() == SETTING_RESULT_PERCENT
    fun showResultText() = customSettings.getBoolean(SETTING_SHOW_RESULT_SCORE_BOOLEAN)

    /**
     * Every field tolerates a null material and falls back to the defaults above, such as id -1,
     * name "", scores -1, counts 0 and flags false.
     */
    constructor(material: MaterialDto?, settings: CustomTestSettings) : this() {
        this.id = material?.id ?: -1
        this.name = material?.name ?: ""
        // Only the six listed type strings pass through unchanged; any other value, or null,
        // becomes "".
        this.type = when (material?.type) {
            "pdf" -> "pdf"
            "html" -> "html"
            "link" -> "link"
            "test" -> "test"
            "scorm" -> "scorm"
            "video" -> "video"
            else -> ""
        }
        // The DTO sends flags as integers; only exactly 1 counts as true, so 0, 2 or null all give
        // false.
        isRating = material?.isRating == 1
        pdf = material?.pdf
        html = material?.html
        scorm = material?.scorm
        link = material?.link
        // Each quality is added only if present, so a DTO with only sd yields a one-entry map.
        material?.video?.let { video ->
            video.sd?.let { this.video["sd"] = it }
            video.hd?.let { this.video["hd"] = it }
        }
        updatedAt = material?.updatedAt ?: 0
        scores = material?.scores ?: -1
        hasTestTime = material?.hasTestTime == 1
        // Minutes to seconds only when timing is enabled, for example testTime 15 gives 900; a
        // null testTime gives 0.
        if (hasTestTime) {
            testTimeSec = (material?.testTime ?: 0) * 60
        }
        attemptsCount = material?.attemptsCount ?: 0
        isRandomQuestions = material?.isRandomQuestions == 1
        questionsCount = material?.questionsCount ?: 0
        maxPoints = material?.maxPoints ?: 0
        pointsForMcq = material?.pointsForMcq ?: 0
        pointsForDnd = material?.pointsForDnd ?: 0
        // Copied into an ArrayList because the serialized column field is declared with that
        // concrete type.
        interactions = material?.interactions?.map { ProgramMaterialVideoInteraction(it) }?.let { ArrayList(it) }

         // Wraps the material's raw settings and combines them with the settings passed in through
         // merge, so the getters read the merged result.
         val materialCustomSettings = CustomTestSettings(material?.customSettings)
         customSettings = settings.merge(materialCustomSettings)

        duration = material?.duration ?: 0
    }

    /**
     * Two materials are equal when their ids match, whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        return other is LearningProgramMaterial && other.id == id
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + isRating.hashCode()
        result = 31 * result + (pdf?.hashCode() ?: 0)
        result = 31 * result + (scorm?.hashCode() ?: 0)
        result = 31 * result + (html?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + scores.hashCode()
        result = 31 * result + isRandomQuestions.hashCode()
        result = 31 * result + (statistic?.hashCode() ?: 0)
        result = 31 * result + hasTestTime.hashCode()
        result = 31 * result + attemptsCount
        result = 31 * result + questionsCount.hashCode()
        result = 31 * result + maxPoints.hashCode()
        return id
    }

    /**
     * False when questions is null or empty, as well as when no question reports isOpenQuestion.
     */
    fun hasOpenQuestions(): Boolean = questions?.any { it.isOpenQuestion } ?: false
}
