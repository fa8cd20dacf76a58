/*
 * Sends analytics actions for the attestation screens through an AnalyticTracker taken from the
 * application's assembly. The three start methods build a "[id] name" label and pass it through
 * cutInRangeIfNeeded with the tracker's eventValueRange. They then send one shared action,
 * "started_learning_content", and differ only in the content_type attribute. Every other method
 * sends a single action name with no attributes, taken either from the companion constants or from
 * a string literal.
 */
package com.elberex.attestation

import com.elberex.core.app.BaseApp
import com.elberex.core.cutInRangeIfNeeded
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute

import javax.inject.Singleton

@Singleton
class AttestationAnalyticService {

    /**
     * Resolved once, when the instance is built, so BaseApp's application and its assembly must
     * already be available at that point; every send method reuses this same tracker.
     */
    private val tracker: AnalyticTracker = BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)

    fun sendTestStartEvent(testId: Int?, testName: String?) {
        // String.format renders a null id or name as the text null, so testId 12 with name Math
        // gives "[12] Math" while a null id gives "[null] Math"; the label is then handed to
        // cutInRangeIfNeeded with the tracker's range before sending.
        val contentName: String = String.format("[%d] %s", testId, testName)
            .cutInRangeIfNeeded(tracker.eventValueRange)

        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", contentName),
            Attribute("content_type", "evaluation_test")
        )
    }

    /**
     * Same label and action as sendTestStartEvent; only the content_type attribute,
     * evaluation_survey, differs, so analytics tells tests and surveys apart by that attribute
     * alone.
     */
    fun sendSurveyStartEvent(surveyId: Int?, surveyName: String?) {
        val contentName: String = String.format("[%d] %s", surveyId, surveyName)
            .cutInRangeIfNeeded(tracker.eventValueRange)

        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", contentName),
            Attribute("content_type", "evaluation_survey")
        )
    }

    /**
     * The id is non-null here, so the label always begins with a number, for example "[7]
     * Leadership".
     */
    fun sendCompetencyTestStartEvent(testId: Int, testName: String?) {
        val contentName: String = String.format("[%d] %s", testId, testName)
            .cutInRangeIfNeeded(tracker.eventValueRange)

        tracker.sendAction(
            "started_learning_content",
            Attribute("content_name", contentName),
            Attribute("content_type", "competency_test")
        )
    }

    /**
     * From here on each method sends one bare action name; the test, survey and interview methods
     * read their names from the companion constants.
     */
    fun sendTestsTabOpenEvent() {
        tracker.sendAction(TESTS_TAB_OPEN)
    }

    fun sendTestOpenClickEvent() {
        tracker.sendAction(TEST_OPEN)
    }

    fun sendTestCompleteClickEvent() {
        tracker.sendAction(TEST_COMPLETE)
    }

    fun sendTestBreakClickEvent() {
        tracker.sendAction(TEST_BREAK)
    }

    fun sendTestTimeLeftEvent() {
        tracker.sendAction(TEST_TIME_LEFT)
    }

    fun sendTestInterruptEvent() {
        tracker.sendAction(TEST_INTERRUPT)
    }

    fun sendTestDetailsClickEvent() {
        tracker.sendAction(TEST_DETAILS)
    }

    fun sendTestDownloadContentClickEvent() {
        tracker.sendAction(TEST_DOWNLOAD_CONTENT)
    }

    fun sendTestDeleteContentClickEvent() {
        tracker.sendAction(TEST_DELETE_CONTENT)
    }

    fun sendSurveysTabOpenEvent() {
        tracker.sendAction(SURVEYS_OPEN)
    }

    fun sendInterviewOpenClickEvent() {
        tracker.sendAction(INTERVIEW_OPEN)
    }

    fun sendSurveyCompleteClickEvent() {
        tracker.sendAction(SURVEYS_COMPLETE)
    }

    fun sendInterviewBreakClickEvent() {
        tracker.sendAction(INTERVIEW_BREAK)
    }

    fun sendInterviewDownloadContentClickEvent() {
        tracker.sendAction(INTERVIEW_DOWNLOAD_CONTENT)
    }

    fun sendInterviewDeleteContentClickEvent() {
        tracker.sendAction(INTERVIEW_DELETE_CONTENT)
    }

    /**
     * The competency actions use inline string literals rather than companion constants, so
     * renaming one of them means editing the literal in its method.
     */
    fun sendCompetencyModuleOpenEvent() {
        tracker.sendAction("competency_module_open")
    }

    fun sendCompetencyTestOpenEvent() {
        tracker.sendAction("competency_test_open_btn")
    }

    fun sendCompetencyTestCompletedEvent() {
        tracker.sendAction("competency_test_complete_btn")
    }

    fun sendCompetencyTestBreakEvent() {
        tracker.sendAction("competency_test_break_btn")
    }

    fun sendCompetencyTestTimeLeftEvent() {
        tracker.sendAction("competency_test_time_left_btn")
    }

    fun sendCompetencyTestInterruptEvent() {
        tracker.sendAction("competency_test_interrupt_btn")
    }

    fun sendCompetencyTestDetailsOpenEvent() {
        tracker.sendAction("competency_test_details_btn")
    }

    fun sendCompetencyDetailsSkillsListOpenEvent() {
        tracker.sendAction("competency_details_skills_list_btn")
    }

    /**
     * Action names passed to the tracker; changing a value changes the event name that analytics
     * records.
     */
    companion object AttestationAnalytic {
        const val START_TEST = "evaluation_test"
        const val START_SURVEY = "evaluation_survey"
        const val START_COMPETENCY_TEST = "competency_test"

        const val TESTS_TAB_OPEN = "evaluation_tests_tab_open"
        const val TEST_OPEN = "evaluation_test_open_btn"
        const val TEST_COMPLETE = "evaluation_test_complete_btn"
        const val TEST_BREAK = "evaluation_test_break_btn"
        const val TEST_TIME_LEFT = "evaluation_test_time_left_btn"
        const val TEST_INTERRUPT = "evaluation_test_interrupt_btn"
        const val TEST_DETAILS = "evaluation_test_details_btn"
        const val TEST_DOWNLOAD_CONTENT = "evaluation_test_download_content_btn"
        const val TEST_DELETE_CONTENT = "evaluation_test_delete_content_btn"

        const val SURVEYS_OPEN = "evaluation_surveys_tab_open"
        const val SURVEYS_COMPLETE = "evaluation_survey_complete_btn"

        const val INTERVIEW_OPEN = "evaluation_interview_open_btn"
        const val INTERVIEW_BREAK = "evaluation_interview_break_btn"
        const val INTERVIEW_DOWNLOAD_CONTENT = "evaluation_interview_download_content_btn"
        const val INTERVIEW_DELETE_CONTENT = "evaluation_interview_delete_content_btn"
    }
}
