package com.elberex.myteam.screens.answers

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.elberex.core.services.Notifier
import com.elberex.core.view.adapters.header_expandable.Status
import com.elberex.myteam.R
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.AnswerStatus
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class AnswersView @Inject constructor() : AndroidView<AnswersPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_myteam_answers

    fun showHeader(header: HeaderData, status: Status?) {
        root.findViewById<TextView>(R.id.title).text = header.name
        val result = when (status) {
            Status.SUCCESS -> context.getString(R.string.myteam_passed_course_status_text)
            Status.FAIL -> context.getString(R.string.myteam_failed_course_status_text)
            else -> null
        }
        root.findViewById<TextView>(R.id.subtitle).text =
            listOfNotNull(result, header.right.takeIf { it.isNotEmpty() }, header.center.takeIf { it.isNotEmpty() }, header.date)
                .joinToString(" · ")
    }

    fun showAnswers(rows: List<Triple<String, String, AnswerStatus?>>) {
        root.findViewById<ListView>(R.id.list).adapter =
            object : ArrayAdapter<Triple<String, String, AnswerStatus?>>(context, android.R.layout.simple_list_item_2, android.R.id.text1, rows) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                    super.getView(position, convertView, parent).apply {
                        val row = rows[position]
                        findViewById<TextView>(android.R.id.text1).text = row.first
                        findViewById<TextView>(android.R.id.text2).text = listOfNotNull(
                            row.second.ifEmpty { context.getString(R.string.myteam_no_answer) },
                            when (row.third) {
                                AnswerStatus.CORRECT -> context.getString(R.string.myteam_correct)
                                AnswerStatus.WRONG -> context.getString(R.string.myteam_not_correct)
                                else -> null
                            }
                        ).joinToString(" · ")
                    }
            }
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.myteam_data_dwnld_error_alert_text, Notifier.Length.LONG)
    }
}
