/*
 * Fills a dialog from the dialog_test layout. Each setter writes a text or a button into its view
 * and makes that view visible; views no setter touches keep the layout's own visibility. Setters
 * may run before or after create, since they change only the root view. Each button dismisses the
 * dialog first and then runs its action.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.core.R

/**
 * The dialog before and after a test: title, description, pass threshold, the proof of the
 * attempt (user id and end date), notes and up to three buttons.
 */
class TestDialogBuilder(private val context: Context) {

    /**
     * Inflated without a parent, because create hands this view to the AlertDialog.
     */
    private val root: View = LayoutInflater.from(context).inflate(R.layout.dialog_test, null)
    private var dialog: AlertDialog? = null

    private fun text(id: Int, value: CharSequence) {
        root.findViewById<TextView>(id).apply {
            text = value
            visibility = View.VISIBLE
        }
    }

    private fun button(id: Int, title: String, action: () -> Unit) {
        root.findViewById<Button>(id).apply {
            text = title
            visibility = View.VISIBLE
            setOnClickListener {
                // Before create, dialog is null, so dismiss does nothing and only the action runs.
                dismiss()
                action()
            }
        }
    }

    fun showProofInfo() {
        root.findViewById<View>(R.id.proof_info).visibility = View.VISIBLE
    }

    fun setUserID(userId: String) = text(R.id.user_id, context.getString(R.string.common_test_user_id_text, userId))

    fun setDateEndTest(date: String) = text(R.id.date_end, context.getString(R.string.common_test_end_date_text, date))

    fun setTitle(title: String) = text(R.id.title, title)

    fun setDescription(description: String) = text(R.id.description, description)

    fun setThresholdPassage(threshold: String) = text(R.id.threshold, threshold)

    fun setHint(hint: CharSequence) = text(R.id.hint, hint)

    fun showTimeOver() = text(R.id.time_over, context.getString(R.string.common_test_time_over_text))

    /**
     * This writes the same view as showNecessaritySyncStatistic, so whichever is called last sets
     * the text.
     */
    fun setNecessaritySyncStatistic(text: String) = text(R.id.sync, text)

    fun showNecessaritySyncStatistic() = text(R.id.sync, context.getString(R.string.common_test_sync_needed_text))

    fun setButtonStart(title: String, action: () -> Unit) = button(R.id.button_start, title, action)

    fun setButtonDetails(title: String, action: () -> Unit) = button(R.id.button_details, title, action)

    fun setButtonExit(title: String, action: () -> Unit) = button(R.id.button_exit, title, action)

    /**
     * The dialog is stored so that buttons and dismiss can close it; the caller still has to show
     * it.
     */
    fun create(): AlertDialog? {
        dialog = AlertDialog.Builder(context).setView(root).create()
        return dialog
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
