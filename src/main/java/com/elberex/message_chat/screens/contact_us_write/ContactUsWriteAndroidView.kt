/*
 * Forwards taps and typed text to ContactUsWritePresenter and shows only what the presenter asks
 * for: the subject, the message, dialogs, toasts and the enabled state of the inputs. On hide it
 * hands over the current subject and message so the presenter can keep them.
 */
package com.elberex.message_chat.screens.contact_us_write

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.base.AndroidView

/**
 * The letter to support: a subject picked from a list and the message.
 */
class ContactUsWriteAndroidView : AndroidView<ContactUsWritePresenter>() {

    private val subject: TextView by lazy { root.findViewById<TextView>(R.id.contact_us_subject) }
    private val message: EditText by lazy { root.findViewById<EditText>(R.id.contact_us_message) }
    private val send: Button by lazy { root.findViewById<Button>(R.id.contact_us_send) }

    override fun getLayoutId(): Int = R.layout.screen_contact_us_write

    override fun getTitle(): String = context.getString(R.string.messages_write_to_support_text)

    override fun bindView(view: View) {
        subject.setOnClickListener { presenter.onSelectSubjectClick() }
        // The texts are read at tap time and passed on as they are. Checking them is left to the
        // presenter, which can answer with the empty-subject or empty-body toast.
        send.setOnClickListener { presenter.onSendClick(subject.text.toString(), message.text.toString()) }
    }

    override fun hided() {
        super.hided()
        // Runs after the parent's hide handling, each time the screen is hidden.
        presenter.onHide(subject.text.toString(), message.text.toString())
    }

    fun setSubject(text: String) {
        subject.text = text
    }

    fun setMessage(text: String) {
        message.setText(text)
    }

    fun showSelectSubjectDialog(subjects: List<String>, selected: Int) {
        AlertDialog.Builder(context)
            .setTitle(R.string.messages_select_subject_text)
            .setSingleChoiceItems(subjects.toTypedArray(), selected) { dialog, which ->
                presenter.onSelectSubjectDialogClick(subjects[which], which)
                // Dismissing in the same handler means one tap both picks the subject and closes
                // the list.
                dialog.dismiss()
            }
            .show()
    }

    fun showSubjectEmptyMessage() = toast(context.getString(R.string.messages_subject_empty_text))

    fun showBodyEmptyMessage() = toast(context.getString(R.string.messages_body_empty_text))

    fun setInputDisabled() = setInputEnabled(false)

    fun setInputEnabled() = setInputEnabled(true)

    /**
     * The subject, message and send button are switched together, so nothing can be edited or sent
     * again while input is disabled.
     */
    private fun setInputEnabled(enabled: Boolean) {
        subject.isEnabled = enabled
        message.isEnabled = enabled
        send.isEnabled = enabled
    }

    fun showError(error: Throwable) =
        toast(context.getString(R.string.common_internet_connect_error_alert_text))

    fun showSuccessMessage(timeDelay: String?) =
        toast(context.getString(R.string.messages_send_success_text, timeDelay ?: ""))

    private fun toast(text: String) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()
}
