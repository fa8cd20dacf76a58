/*
 * Shows the personal-data questions in a list under a header that counts filled answers, with a
 * send button below. bindView must run before any other method, because they all use the lateinit
 * fields it sets. After that the presenter pushes questions, counts, the button state and error
 * notices here.
 */
package com.elberex.core.screens.personal_data

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class PersonalDataView @Inject constructor() : AndroidView<PersonalDataPresenter>() {

    private lateinit var adapter: PersonalDataAdapter
    private lateinit var header: TextView
    private lateinit var send: Button

    override fun getLayoutId(): Int = R.layout.screen_personal_data

    override fun getTitle(): String = context.getString(R.string.common_personal_data_title)

    override fun bindView(view: View) {
        header = view.findViewById(R.id.header)
        send = view.findViewById(R.id.send)
        // The adapter gets the presenter so that its rows can call it.
        adapter = PersonalDataAdapter(presenter)
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context)
            // The label this@PersonalDataView is needed here: inside apply, a bare adapter would
            // mean the RecyclerView's own property.
            adapter = this@PersonalDataView.adapter
        }
        send.setOnClickListener { presenter.onSendClick() }
        // Sending starts disabled and stays so until the presenter calls setSendEnabled(true).
        send.isEnabled = false
    }

    fun setQuestions(questions: List<Question>) {
        adapter.questions = questions
    }

    fun updateHeader(filled: Int, total: Int) {
        // Filled and total go into the format string in that order; for example, 3 and 5 are its
        // first and second arguments.
        header.text = context.getString(R.string.common_personal_data_filled_text, filled, total)
    }

    fun setSendEnabled(enabled: Boolean) {
        send.isEnabled = enabled
    }

    fun showLoadError() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }

    fun showSendError() {
        Notifier.notify(root, R.string.common_personal_data_send_error_text, Notifier.Length.LONG)
    }
}
