/*
 * Turns resource ids and numbers into the display text of the team screens, reports, info dialogs
 * and filters. Plain labels go through the context.string extension. Counted labels go through
 * context.quantityString, with the number passed as count and again as a format value. A few
 * methods build percentages, fractions or joined text by hand. Date and time text comes from the
 * ElberexTimeHandler held by the instance. Several getters read the same resource, so changing one
 * resource changes every label that uses it.
 */
package com.elberex.myteam.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.myteam.R

/**
 * Both dependencies are resolved from the application assembly when an instance is created. The
 * assembly must already provide Context and ElberexTimeHandler at that point.
 */
class MyTeamStringProvider {
    /**
     * Resolved once per instance and kept for its lifetime; every resource-backed getter reads
     * through it.
     */
    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
    /**
     * Used only by getLastActive, getTime and getDateBestAttempt.
     */
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    fun getResultsWidgetTitle() = context.string(R.string.myteam_results_title_text)
    fun getRewardsWidgetTitle() = context.string(R.string.myteam_badges_title_text)
    fun getManagersGroupTitle() = context.string(R.string.myteam_managers_text)
    fun getManagerWidgetTitle() = context.string(R.string.myteam_team_manager_text)
    /**
     * size is passed twice, as count and as the value that fills the plural text. getCountUsers
     * reads the same plural resource.
     */
    fun getUsersGroupTitle(size: Int) = context.quantityString(R.plurals.myteam_d_users_text, count = size, size)
    fun getTeamReportsGroupTitle() = context.string(R.string.myteam_reports_title_text)

    fun getReportUsersActivityTitle() =
            context.string(R.string.myteam_reports_user_activity_title_text)
    fun getReportMaterialsPassingTitle() =
            context.string(R.string.myteam_reports_progress_all_materials_text)
    /**
     * getReportTestsAveragePassingTitle, getReportScoresTitle and getTestResultsTitle all read
     * myteam_reports_test_results_title_text, so they return identical text.
     */
    fun getReportTestsAveragePassingTitle() =
            context.string(R.string.myteam_reports_test_results_title_text)
    fun getReportScoresTitle() =
            context.string(R.string.myteam_reports_test_results_title_text)

    fun getReportUsersActivityDescription() =
            context.string(R.string.myteam_reports_activity_widget_text)
    fun getReportMaterialsPassingDescription() =
            context.string(R.string.myteam_reports_all_materials_widget_text)
    fun getReportTestsAveragePassingDescription() =
            context.string(R.string.myteam_reports_average_score_widget_text)
    fun getReportScoresDescription() =
            context.string(R.string.myteam_reports_team_result_widget_text)

    /**
     * Each counted material label sends its number both as count and as the single format value;
     * for example, getCourseText(4) passes count 4 and the value 4.
     */
    fun getMaterialText(countMaterials: Int) =
            context.quantityString(R.plurals.common_d_materials_text_caps, count = countMaterials, countMaterials)

    fun getCourseText(countCourses: Int) =
            context.quantityString(R.plurals.common_d_courses_text, count = countCourses, countCourses)

    fun getTestText(countTests: Int) =
            context.quantityString(R.plurals.common_d_tests_text, count = countTests, countTests)

    fun getSurveyText(countSurveys: Int) =
            context.quantityString(R.plurals.common_d_surveys_text, count = countSurveys, countSurveys)

    fun getLearningProgramText(countPrograms: Int) =
            context.quantityString(R.plurals.common_d_journeys_text, count = countPrograms, countPrograms)

    /**
     * percent is a String inserted through Context.getString's format argument, so any number
     * formatting happens in the caller.
     */
    fun getPassedMaterials(percent: String) =
            context.getString(R.string.myteam_reports_passed_by_d_users_text, percent)

    fun getFailedMaterials(percent: String) =
            context.getString(R.string.myteam_reports_failed_by_d_users_text, percent)

    fun getNotStartedMaterials(percent: String) =
            context.getString(R.string.myteam_reports_not_started_by_d_users_text, percent)

    fun getPassedTitle() = context.getString(R.string.common_passed_text)
    fun getFailedTitle() = context.getString(R.string.common_failed_text)
    fun getNotStartedTitle() = context.getString(R.string.common_not_started_text)

    /**
     * Reads the same plural resource as getUsersGroupTitle, in the same way.
     */
    fun getCountUsers(count: Int) =
            context.quantityString(R.plurals.myteam_d_users_text, count = count, count)

    fun getActiveUsers() = context.getString(R.string.myteam_reports_activity_active_section_text)
    fun getNotActiveUsers() = context.getString(R.string.myteam_reports_activity_inactive_section_text)

    /**
     * days is both the count and the format value, so getCountDaysAgo(1) and getCountDaysAgo(5)
     * can select different plural forms of the same resource.
     */
    fun getCountDaysAgo(days: Int) =
            context.quantityString(R.plurals.common_d_days_ago_text, count = days, days)

    /**
     * Uses the reports variant of the never-active text, while getUserNotActivityInList reads a
     * separate resource for the main user list.
     */
    fun getDontEnterUser() =
            context.string(R.string.myteam_last_active_never_text_reports_user_activity)

    fun getAveragePercent(percent: String) =
            context.getString(R.string.myteam_reports_average_score_by_test_text, percent)

    /**
     * The plural form follows current, not max; current 5 and max 10 pass count 5 with the values
     * 5 and 10, in that order.
     */
    fun getTeamResultValue(max: Int, current: Int) =
            context.quantityString(R.plurals.common_d_from_d_points_text, count = current, current, max)

    /**
     * Reads the same resource as getReportUsersActivityTitle.
     */
    fun getUserActivityString() =
            context.string(R.string.myteam_reports_user_activity_title_text)

    /**
     * Reads the same resource as getReportMaterialsPassingTitle.
     */
    fun getMaterialsPassingAll() =
            context.string(R.string.myteam_reports_progress_all_materials_text)

    fun getCoursesTitle() =
            context.string(R.string.myteam_reports_progress_courses_text)

    fun getTestsTitle() =
            context.string(R.string.myteam_reports_progress_tests_text)

    fun getSurveysTitle() =
            context.string(R.string.myteam_reports_progress_surveys_text)

    fun getLearningProgramsTitle() =
            context.string(R.string.lj_learning_journeys_title_text)

    fun getMaterialsPassingGroupTitle() =
            context.string(R.string.myteam_reports_progress_title_text)

    fun getTestResultsTitle() =
            context.string(R.string.myteam_reports_test_results_title_text)
    fun getAverageResultsTitle() = context.string(R.string.myteam_reports_average_score_text)
    fun getTeamResultsTitle() = context.string(R.string.myteam_reports_team_result_text)

    fun getUserActivityDialogDescription() =
            context.string(R.string.myteam_reports_activity_hint_text)

    fun getAllMaterialsPassingDialogTitle() =
            context.string(R.string.myteam_reports_overall_progress_title_text)
    fun getAllMaterialsPassingDialogDescription() =
            context.string(R.string.myteam_reports_progress_all_materials_hint_text)

    fun getTestPassingDialogTitle() =
            context.string(R.string.myteam_reports_tests_progress_title_text)
    fun getTestPassingDialogDescription() =
            context.string(R.string.myteam_reports_progress_tests_hint_text)

    fun getSurveyPassingDialogTitle() =
            context.string(R.string.myteam_reports_surveys_progress_title_text)
    fun getSurveyPassingDialogDescription() =
            context.string(R.string.myteam_reports_progress_survey_hint_text)

    fun getCoursePassingDialogTitle() =
            context.string(R.string.myteam_reports_course_progress_title_text)

    fun getCoursePassingDialogDescription() =
            context.string(R.string.myteam_reports_progress_courses_hint_text)

    fun getLearningProgramPassingDialogTitle() =
            context.string(R.string.myteam_reports_journeys_progress_title_text)
    fun getLearningProgramPassingDialogDescription() =
            context.string(R.string.myteam_reports_progress_journeys_hint_text)

    fun getAverageResultsDialogDescription() =
            context.string(R.string.myteam_reports_average_score_hint_text)

    fun getTeamResultsDialogDescription() =
            context.string(R.string.myteam_reports_team_result_hint_text)

    /**
     * passed and total are forwarded to the string extension as format values in that order, so 3
     * and 8 fill the first and second placeholders.
     */
    fun getUserMaterialProgressDescription(passed: Int, total: Int) =
            context.string(R.string.myteam_usr_crses_prgrs_pass_text, passed, total)

    fun getUserNotActivityInList() =
            context.string(R.string.myteam_last_active_never_text_main_user_list)

    /**
     * employeesCount selects the plural form and is also the format value.
     */
    fun getManagerUserCount(employeesCount: Int) =
            context.quantityString(R.plurals.myteam_d_users_in_team_text, count = employeesCount, employeesCount)

    fun getCountOfMax(count: Int, max: Int) =
            context.string(R.string.common_d_from_d_text, count, max)

    /**
     * The percent prefix is built by hand, and current selects the plural form. Percent 80,
     * current 3 and max 5 give "80%, " followed by the plural text filled with 3 and 5.
     */
    fun getVideoMaterialDescription(percent: Int, current: Int, max: Int) =
            "$percent%, " + context.quantityString(R.plurals.common_point_number_fraction_column_text, current, current, max)

    fun getPdfDescription(): String =
            context.string(R.string.common_pdf_text)

    fun getLinkDescription(): String =
            context.string(R.string.learn_course_hyperlink_text)

    fun getHtmlDescription(): String =
            context.string(R.string.lj_interactive_presentation_text)

    fun getScormDescription(): String =
            context.string(R.string.lj_digital_course_short_text)

    /**
     * Here the plural form is chosen by maxAttempts, not attempt. Percent 90, attempt 2 and
     * maxAttempts 3 give "90%, " followed by the plural text filled with 2 and 3.
     */
    fun getCompletedTestDescription(percent: Int?, attempt: Int, maxAttempts: Int): String =
            "${percent}%" + ", " + context.quantityString(R.plurals.common_attempt_number_fraction_text, maxAttempts, attempt, maxAttempts)


    fun getCompletedVideoDescription(percent: Int?): String =
            "${percent}%"

    fun getLearningProgramPrefix(): String =
            context.string(R.string.myteam_journey_prefix_text)

    /**
     * Reads the same resource as getReportMaterialsPassingDescription.
     */
    fun getLearningProgramPassedText(): String =
            context.string(R.string.myteam_reports_all_materials_widget_text)

    /**
     * Date and time are both formatted from the same millis and fill the resource's two
     * placeholders in that order. String.format applies the default locale.
     */
    fun getLastActive(millis: Long): String {
        return String.format(
            context.string(R.string.common_last_active_s_at_s_text),
            timeHandler.getFormattedDate(millis),
            timeHandler.getFormattedTime(millis)
        )
    }

    /**
     * Returns the handler's formatted value unchanged, with no resource text added, unlike
     * getLastActive.
     */
    fun getTime(time:Long):String{
        return timeHandler.getFormattedTimeInMinutes(time)
    }

    /**
     * Joins the two counts with a slash, so 2 and 3 give "2/3".
     */
    fun getAttempts(userTurns: Int?, maxTurns: Int?) = "$userTurns/$maxTurns"

    fun getNoAnswer(): String? =
            context.string(R.string.myteam_no_answer)

    fun getNotCorrect(): String =
            context.string(R.string.myteam_not_correct)

    fun getCorrect(): String =
            context.string(R.string.myteam_correct)

    /**
     * Joins the best-attempt label and the formatted date of millis with one space, label first.
     */
    fun getDateBestAttempt(millis: Long) =
        String.format(
            "%s %s",
            context.getString(R.string.myteam_best_attempt_text),
            timeHandler.getFormattedDate(millis)
        )

    /**
     * attempts selects the plural form and is also the only format value.
     */
    fun getAttemptsText(attempts: Int) = context.quantityString(R.plurals.common_attempt_without_number_text, attempts, attempts)

    fun getOnCheckingText() = context.string(R.string.common_under_check_status_text)

    /**
     * These filter section labels are plain lookups. getFilterGroupsTitle and getFilterFormTitle
     * read resources from the profile and common sets rather than the myteam ones.
     */
    fun getFilterGroupsTitle(): String =
            context.string(R.string.profile_group_section_name_hint_text)
    fun getFilterFormTitle(): String =
            context.string(R.string.common_form_screen_title_text)
    fun getFilterCoursesText(): String =
            context.string(R.string.myteam_filter_courses_text)
    fun getFilterTestsText(): String =
            context.string(R.string.myteam_filter_tests_text)
    fun getFilterSurveysText(): String =
            context.string(R.string.myteam_filter_surveys_text)
    fun getFilterLearningProgramsText(): String =
            context.string(R.string.myteam_filter_learning_journeys_text)
    fun getFilterEventsText(): String =
            context.string(R.string.myteam_filter_events_text)
    fun getFilterProfTestsText(): String =
            context.string(R.string.myteam_filter_prof_tests_text)

}
