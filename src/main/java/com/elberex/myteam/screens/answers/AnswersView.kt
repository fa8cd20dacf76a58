/*
 * Shows an employee's answers under a header built from HeaderData, with an adapter that passes
 * category taps to the presenter, and a long notice when loading fails.
 */
package com.elberex.myteam.screens.answers

import com.elberex.core.services.Notifier
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.myteam.R
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.Question
import com.elberex.myteam.screens.scrollable_header.ScrollableHeaderView
import com.elberex.myteam.widgets.PartDescription
import javax.inject.Inject

/** An employee's answers under the material's header: result, time, attempts and date. */
class AnswersView @Inject constructor() :
    ScrollableHeaderView<HeaderData, AnswersAdapter, AnswersPresenter, Category, Question>() {

    override fun createAdapter() = AnswersAdapter(presenter)

    override fun isSwipeEnabled(): Boolean = true

    /**
     * The left figure comes from the status in the screen's arguments, not from data. Success or
     * fail shows its text in its colour under the result title; without a status, as for a survey,
     * the text is empty and the colour 0.
     */
    override fun leftPartDescription(data: HeaderData, materialType: String): PartDescription {
        val title = context.getString(R.string.myteam_result_text)
        return when (presenter.arguments.status) {
            Status.SUCCESS -> PartDescription(context.getString(R.string.myteam_passed_course_status_text), title, R.color.correct)
            Status.FAIL -> PartDescription(context.getString(R.string.myteam_failed_course_status_text), title, R.color.wrong)
            else -> PartDescription("", title, 0)
        }
    }

    /**
     * The right figure is HeaderData.right, titled with the attempts hint.
     */
    override fun rightPartDescription(data: HeaderData) =
        PartDescription(data.right, context.getString(R.string.myresults_fin_test_btn_attempts_hint_text), 0)

    fun showConnectionError() {
        Notifier.notify(root, R.string.myteam_data_dwnld_error_alert_text, Notifier.Length.LONG)
    }
}
