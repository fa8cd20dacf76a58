/*
 * Binds one phone-number question in the personal data list to an editable field with an optional
 * hint. The init block sets a phone keyboard and adds a watcher that writes every edit into the
 * question's value and asks the presenter to refresh that position's header. refreshState fills
 * the hint, label and current value from the bound Question.
 */
package com.elberex.core.screens.personal_data.holders

import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.elberex.core.R
import com.elberex.core.screens.personal_data.PersonalDataPresenter
import com.elberex.core.screens.personal_data.data.beans.Question
import com.elberex.core.utils.DeepLinkHandler
import com.google.android.material.textfield.TextInputLayout

class PersonalDataPhoneHolder(
        itemView: View,
        presenter: PersonalDataPresenter,
        private val deepLinkHandler: DeepLinkHandler) : PersonalDataBaseViewHolder(itemView, presenter) {

    /**
     * Casts the holder's bound data on every read, so it throws ClassCastException if this holder
     * is bound to anything but a Question.
     */
    private val item: Question
        get() = actualData as Question

    init {
        itemView.findViewById<AppCompatEditText>(R.id.general_text).inputType = InputType.TYPE_CLASS_PHONE
        itemView.findViewById<AppCompatEditText>(R.id.general_text).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The value is stored before the presenter is notified, so the presenter sees the
                // new text for this adapterPosition.
                item.value.value = s.toString()
                presenter.updateQuestionAndNotifyHeader(adapterPosition)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    override fun refreshState(actualData: Any?) {
        // A null or empty hint hides the view; otherwise the hint is parsed as HTML and given to
        // deepLinkHandler before it is shown.
        if (item.hint.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.hint).visibility = View.GONE
        } else {
            deepLinkHandler.handle(itemView.findViewById<TextView>(R.id.hint), Html.fromHtml(item.hint))
            itemView.findViewById<TextView>(R.id.hint).visibility = View.VISIBLE
        }
        itemView.findViewById<TextInputLayout>(R.id.general_text_layout).hint = item.name
        // setText also fires the watcher above, so each rebind writes the same value back and
        // notifies the presenter again.
        itemView.findViewById<AppCompatEditText>(R.id.general_text).setText(item.value.value)
    }
}
