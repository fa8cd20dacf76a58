/*
 * Binds one text question. refreshState fills the hint line, the field's floating label and the
 * current answer. A single watcher per holder stores each edit and tells the presenter which row
 * changed. Holders are reused, so the watcher reads actualData at the moment of each edit.
 */
package com.elberex.core.screens.personal_data.holders

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.Question
import com.google.android.material.textfield.TextInputLayout

/**
 * A text field of the form; what is typed goes straight into the question's value.
 */
class PersonalDataTextHolder(itemView: View, presenter: PersonalDataPresenter) : PersonalDataBaseViewHolder(itemView, presenter) {

    private val text: AppCompatEditText = itemView.findViewById(R.id.general_text)

    init {
        text.addTextChangedListener(object : TextWatcher {
            // setText in refreshState also fires this callback, so binding a row writes the same
            // value back and notifies the presenter as well.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                (actualData as? Question)?.value?.value = s.toString()
                // adapterPosition can be RecyclerView.NO_POSITION (-1) while the row is detached
                // or awaiting layout; the presenter receives it as is.
                presenter.updateQuestionAndNotifyHeader(adapterPosition)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun refreshState(actualData: Any?) {
        // Data that is not a Question leaves the row as it was.
        val question = actualData as? Question ?: return
        val hint = itemView.findViewById<TextView>(R.id.hint)
        hint.text = question.hint
        // A null or empty hint is set to GONE, so it takes no space at all.
        hint.visibility = if (question.hint.isNullOrEmpty()) View.GONE else View.VISIBLE
        itemView.findViewById<TextInputLayout>(R.id.general_text_layout).hint = question.name
        text.setText(question.value.value)
    }
}
