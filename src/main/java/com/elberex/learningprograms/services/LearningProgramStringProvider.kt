/*
 * Resolves localized UI text for the learning-programs screens from app string and plural
 * resources, using a Context taken from the application assembly. Each getter makes a fresh
 * resource lookup and keeps no state besides the context. The suppression covers deprecation
 * errors in this file, such as the toLowerCase call in getNotEnoughMarksText.
 */
@file:Suppress("DEPRECATION_ERROR")
package com.elberex.learningprograms.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.quantityString
import com.elberex.core.string
import com.elberex.learning_programs.R

/**
 * This class is stateless apart from the context, so one instance can be shared by any caller that
 * needs these texts.
 */
class LearningProgramStringProvider {
    /**
     * The context is resolved once, at construction, so BaseApp must already be initialised when
     * this provider is created.
     */
    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    fun getHtmlDescription(): String = string(context, R.string.lj_interactive_presentation_text)
    fun getLinkDescription() = string(context, R.string.lj_link_lowcase_text)
    fun getScormDescription() = string(context, R.string.lj_digital_course_short_lowcase_text)
    fun getPassedText() = string(context, R.string.common_passed_text)
    fun getNotPassedText() = string(context, R.string.common_failed_text)
    /**
     * The first numeric argument picks the plural form, and the remaining arguments fill the
     * placeholders. With current 3 and max 10, the plural form follows 3 and the text shows 3 and
     * 10.
     */
    fun getPointsFromPointsText(current: Int, max: Int): String = quantityString(
        context,
        R.plurals.common_d_from_d_points_text,
        current,
        current,
        max
    )

    /**
     * The same count picks the plural form and also fills the text.
     */
    fun getCanEarnPointsText(points: Int) = quantityString(context, R.plurals.lj_can_get_points_text, points, points)
    fun getPdfDescription() = string(context, R.string.common_pdf_text)
    fun getLockedDescription() = string(context, R.string.lj_closed_status_text)
    /**
     * The plural form follows attemptsCount rather than attempt. For attempt 2 of 5, the plural
     * form is chosen for 5, while 2 and 5 fill the placeholders.
     */
    fun getAttemptsString(attempt: Int, attemptsCount: Int): String = quantityString(
        context,
        R.plurals.common_attempt_number_fraction_text,
        attemptsCount,
        attempt,
        attemptsCount
    )

    fun getOnCheckingString(): String = string(context, R.string.common_under_check_status_text)
    fun getTitleDialogTest(): String = string(context, R.string.learn_final_test_chck_knwge_alert_title)
    /**
     * The integer percent is passed as a format argument into the title resource.
     */
    fun getPercent(percent: Int): String = string(context, R.string.learn_final_test_details_popup_title, percent)
    fun getCheckKnowledge(): String = string(context, R.string.learn_final_test_chck_knwge_alert_text)
    /**
     * Unlike getPercent, this takes an already formatted String, which is inserted as-is.
     */
    fun getThreshold(percent: String): String =
        string(context, R.string.common_from_d_to_pass_text, percent)

    fun getStartTest(): String = string(context, R.string.learn_course_start_button)
    fun getStartAgain(): String = string(context, R.string.learn_fin_test_try_again_button)
    fun getDetails() = string(context, R.string.common_details_final_test_button)
    fun getCommentAnswerHint() = string(context, R.string.common_enter_answer_hint_text)
    fun getOpenQuestionDescription() = string(context, R.string.tests_more_points_for_open_question_hint_text)
    fun getCheckingOpenQuestionDescription() = string(context, R.string.tests_answers_requires_check_will_let_know_text)
    fun getThankYou() = string(context, R.string.common_thank_you_title_text)
    /**
     * The point count selects the plural form and is also shown in the text.
     */
    fun getPoints(points: Int) = quantityString(context, R.plurals.common_point_number_text, points, points)
    fun getNecessaritySyncOpenQuestion() = string(context, R.string.tests_results_not_sent_connect_internet_error_text)
    fun getNecessaritySyncForManager() = string(context, R.string.common_no_internet_to_update_data_error_long_text)
    fun getExit() = string(context, R.string.common_exit_button)
    /**
     * The count selects the plural form and is also shown in the text.
     */
    fun getCountMaterials(count: Int) =
        quantityString(context, R.plurals.common_d_materials_text_caps, count, count)

    fun getCertificateTitle() = string(context, R.string.common_certificate_text)
    /**
     * The resource text is lowercased with the device's default locale, so the casing rules depend
     * on that locale.
     */
    fun getNotEnoughMarksText() = string(context, R.string.common_review_few_ratings_text).toLowerCase()
    fun getAllUsersWillSeeText() = string(context, R.string.common_review_all_users_will_see_review_hint)
    fun getOnlyAdminWillSeeText() = string(context, R.string.common_review_only_admin_will_see_review_hint)
    fun getReviewTerribleText() = string(context, R.string.common_review_terrible_text)
    fun getReviewBadText() = string(context, R.string.common_review_bad_text)
    fun getReviewOKText() = string(context, R.string.common_review_ok_text)
    fun getReviewGoodText() = string(context, R.string.common_review_good_text)
    fun getReviewGreatText() = string(context, R.string.common_review_great_text)


}
