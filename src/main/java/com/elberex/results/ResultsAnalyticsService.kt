/*
 * Turns screen and button events of the results area into named analytics actions. Each public
 * method sends exactly one fixed action name through the injected tracker and passes no extra
 * parameters, so callers only choose which event happened. The action names live in the companion
 * object, and the tracker receives them as plain strings.
 */
package com.elberex.results

import com.elberex.core.services.analytics.AnalyticTracker

import javax.inject.Inject

/**
 * The tracker arrives through constructor injection, and this class keeps no state of its own
 * besides it.
 */
class ResultsAnalyticsService @Inject constructor(private val analyticTracker: AnalyticTracker) {

    fun sendModuleOpenEvent() {
        analyticTracker.sendAction(RESULTS_OPEN)
    }

    fun sendKpiOpenEvent() {
        analyticTracker.sendAction(KPI_OPEN)
    }

    fun sendCertificatesOpenEvent() {
        analyticTracker.sendAction(CERTIFICATES_OPEN)
    }

    fun sendFilterApplyEvent() {
        analyticTracker.sendAction(FILTER_OPEN)
    }

    /**
     * The Statistic methods send the view-stats button actions and the matching Open methods send
     * the go-to actions. This pairing covers courses, tests, surveys, competency tests and
     * learning programs.
     */
    fun sendTrainingStatisticOpenEvent() {
        analyticTracker.sendAction(COURSE_RESULTS_OPEN)
    }

    fun sendCourseOpenEvent() {
        analyticTracker.sendAction(COURSE_OPEN)
    }

    fun sendTestStatisticOpenEvent() {
        analyticTracker.sendAction(TEST_RESULTS_OPEN)
    }

    fun sendTestOpenEvent() {
        analyticTracker.sendAction(TEST_OPEN)
    }

    fun sendSurveyStatisticOpenEvent() {
        analyticTracker.sendAction(SURVEY_RESULTS_OPEN)
    }

    fun sendSurveyOpenEvent() {
        analyticTracker.sendAction(SURVEY_OPEN)
    }

    fun sendCompetencyStatisticOpenEvent() {
        analyticTracker.sendAction(COMPETENCY_RESULTS_OPEN)
    }

    fun sendCompetencyOpenEvent() {
        analyticTracker.sendAction(COMPETENCY_OPEN)
    }

    fun sendLearningProgramStatisticOpenEvent() {
        analyticTracker.sendAction(LEARNING_PROGRAM_RESULTS_OPEN)
    }

    fun sendLearningProgramOpenEvent() {
        analyticTracker.sendAction(LEARNING_PROGRAM_OPEN)
    }

    /**
     * The four KPI methods below send action names without the myresults_ prefix that the tab and
     * learning-results actions use.
     */
    fun sendKpiClickEvent() {
        analyticTracker.sendAction(KPI_ALL_ACTIONS_BTN)
    }

    fun sendKpiSpecificClickEvent() {
        analyticTracker.sendAction(KPI_SPECIFIC_ACTIONS_BTN)
    }

    fun sendKpiDetailsOpenEvent() {
        analyticTracker.sendAction(KPI_ACTIONS_DETAILS_BTN)
    }

    fun sendKpiTabSwitchEvent() {
        analyticTracker.sendAction(KPI_SWITCH_TAB_BTN)
    }

    /**
     * Certificate open and share actions are also unprefixed, unlike CERTIFICATES_OPEN, which
     * tracks the certificates tab.
     */
    fun sendCertificateOpenEvent() {
        analyticTracker.sendAction(CERTIFICATE_OPEN_BTN)
    }

    fun sendCertificateShareEvent() {
        analyticTracker.sendAction(CERTIFICATE_SHARE_BTN)
    }

    /**
     * The action names are private, so these methods are the only way to emit them here, and
     * editing a string changes the name the tracker records.
     */
    companion object {
        private const val RESULTS_OPEN = "myresults_learning_tab_open"
        private const val KPI_OPEN = "myresults_kpi_tab_open"

        private const val CERTIFICATES_OPEN = "myresults_certificates_tab_open"
        private const val FILTER_OPEN = "myresults_filter_btn"
        private const val COURSE_RESULTS_OPEN = "myresults_view_course_stats_btn"
        private const val COURSE_OPEN = "myresults_go_to_course_btn"
        private const val TEST_RESULTS_OPEN = "myresults_view_test_stats_btn"
        private const val TEST_OPEN = "myresults_go_to_test_btn"
        private const val SURVEY_RESULTS_OPEN = "myresults_view_survey_stats_btn"
        private const val SURVEY_OPEN = "myresults_go_to_survey_btn"
        private const val COMPETENCY_RESULTS_OPEN = "myresults_view_competency_test_stats_btn"
        private const val COMPETENCY_OPEN = "myresults_go_to_competency_test_btn"
        private const val LEARNING_PROGRAM_RESULTS_OPEN = "myresults_view_lj_stats_btn"
        private const val LEARNING_PROGRAM_OPEN = "myresults_go_to_lj_btn"
        private const val KPI_ALL_ACTIONS_BTN = "kpi_all_actions_btn"
        private const val KPI_SPECIFIC_ACTIONS_BTN = "kpi_specific_actions_btn"
        private const val KPI_ACTIONS_DETAILS_BTN = "kpi_actions_details_btn"
        private const val KPI_SWITCH_TAB_BTN = "kpi_switch_tab_btn"
        private const val CERTIFICATE_OPEN_BTN = "certificate_open_btn"
        private const val CERTIFICATE_SHARE_BTN = "certificate_share_btn"
    }
}
