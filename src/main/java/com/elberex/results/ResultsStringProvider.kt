/*
 * Builds display strings for the results screens from Android resources and simple formatting. It
 * takes the Context from the application's assembly when an instance is created, so construction
 * needs the application to be set up already.
 */
package com.elberex.results

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.quantityString
import com.elberex.core.string

class ResultsStringProvider {

    private val context: Context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    /**
     * Passes the count twice, as with Android's getQuantityString: once to choose the plural form
     * and once as the format value.
     */
    fun getInterviewDescription(questionCount: Int): String {
        return quantityString(
                context,
                R.plurals.common_details_question_count,
                questionCount, questionCount)
    }

    /**
     * The plural form follows currentTurn, while the text receives both numbers, for example 2 and
     * 3 for a second attempt of three.
     */
    fun getTestDescription(currentTurn: Int, turnsCount: Int): String {
        return quantityString(context,
                R.plurals.common_attempt_number_fraction_text,
                currentTurn, currentTurn, turnsCount)
    }

    /**
     * Appends a literal percent sign, so 75 gives "75%", with no resource or locale involved.
     */
    fun getStringWithPersent(percent: Int) = "$percent%"

    fun getNotPassedString(size: Int) = string(context,
            R.string.myresults_not_yet_passed_course_status_text_android, size)

    fun getPassedString(size: Int) = string(context, R.string.myresults_passed_course_status_text_android, size)

    fun getFailedString(size: Int) = string(context, R.string.myresults_failed_course_status_text_android, size)

    /**
     * These title helpers return the name unchanged, since %s with a single argument adds nothing.
     */
    fun getInterviewTitle(name: String) = String.format("%s", name)

    fun getTrainingTitle(name: String) = String.format("%s", name)

    fun getTestTitle(name: String) = String.format("%s", name)

    fun getLearningProgramsTitle(name: String) = String.format("%s", name)

    fun getCheckingDescription() = string(context, R.string.common_test_results_under_check_text)

    fun getFilterCoursesText() = string(context, R.string.myresults_courses_filter_text)

    fun getFilterTestsText() = string(context, R.string.myresults_tests_filter_text)

    fun getFilterSurveysText() = string(context, R.string.myresults_surveys_filter_text)

    fun getFilterLearningProgramsText() = string(context, R.string.myresults_learning_journeys_filter_text)
}
