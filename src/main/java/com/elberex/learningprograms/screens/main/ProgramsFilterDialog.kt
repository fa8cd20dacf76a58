/*
 * Shows a filter dialog with two sort radio buttons and five status checkboxes, which it
 * pre-checks from a seven-slot boolean array indexed by the companion constants. On Done it reads
 * every control into a new array with the same indices and passes that array to the caller's
 * callback. Cancel only dismisses, and the callback is not called.
 */
@file:Suppress("DEPRECATION_ERROR")
package com.elberex.learningprograms.screens.main

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog

import com.elberex.core.string
import com.elberex.learning_programs.R

class ProgramsFilterDialog(context: Context) : AlertDialog(context) {

    /**
     * selected must have at least seven entries or indexing throws; false entries leave a control
     * in its layout default rather than unchecking it.
     */
    fun show(selected: BooleanArray, onDoneClick: (BooleanArray) -> Unit) {
        val content = View.inflate(context, R.layout.dialog_programs_filter, null)

        // Status labels come from string resources with the first letter capitalized.
        content.findViewById<CheckBox>(R.id.assigned).text = context.resources.getText(R.string.common_assigned_fem_gen_status_text).toString().capitalize()
        content.findViewById<CheckBox>(R.id.in_progress).text = context.resources.getText(R.string.common_in_progress_status_text).toString().capitalize()
        content.findViewById<CheckBox>(R.id.on_review).text = context.resources.getText(R.string.common_under_check_status_text).toString().capitalize()
        content.findViewById<CheckBox>(R.id.failed).text = context.resources.getText(R.string.common_failed_fem_gen_status_text).toString().capitalize()
        content.findViewById<CheckBox>(R.id.passed).text = context.resources.getText(R.string.common_passed_fem_gen_status_text).toString().capitalize()

        if (selected[BY_DEFAULT_INDEX]) {
            content.findViewById<RadioButton>(R.id.by_default).isChecked = true
        }
        if (selected[RATING_DECREASING_INDEX]) {
            content.findViewById<RadioButton>(R.id.rating_decreasing).isChecked = true
        }
        if (selected[ASSIGNED_INDEX]) {
            content.findViewById<CheckBox>(R.id.assigned).isChecked = true
        }
        if (selected[IN_PROGRESS_INDEX]) {
            content.findViewById<CheckBox>(R.id.in_progress).isChecked = true
        }
        if (selected[ON_REVIEW_INDEX]) {
            content.findViewById<CheckBox>(R.id.on_review).isChecked = true
        }
        if (selected[FAILED_INDEX]) {
            content.findViewById<CheckBox>(R.id.failed).isChecked = true
        }
        if (selected[SUCCESS_INDEX]) {
            content.findViewById<CheckBox>(R.id.passed).isChecked = true
        }

        setTitle(R.string.common_filters_title_text)
        setView(content)
        // Cancel never calls onDoneClick, so the caller's filter state stays as it was.
        setButton(DialogInterface.BUTTON_NEGATIVE, string(context, R.string.common_cancel_button)) { _, _ -> dismiss() }
        setButton(DialogInterface.BUTTON_POSITIVE, string(context, R.string.common_done_button)) { _, _ ->
            val result = BooleanArray(7).apply {
                indices.forEach { set(it, false) }
            }
            result[BY_DEFAULT_INDEX] = content.findViewById<RadioButton>(R.id.by_default).isChecked
            result[RATING_DECREASING_INDEX] = content.findViewById<RadioButton>(R.id.rating_decreasing).isChecked
            result[ASSIGNED_INDEX] = content.findViewById<CheckBox>(R.id.assigned).isChecked
            result[IN_PROGRESS_INDEX] = content.findViewById<CheckBox>(R.id.in_progress).isChecked
            result[ON_REVIEW_INDEX] = content.findViewById<CheckBox>(R.id.on_review).isChecked
            result[FAILED_INDEX] = content.findViewById<CheckBox>(R.id.failed).isChecked
            result[SUCCESS_INDEX] = content.findViewById<CheckBox>(R.id.passed).isChecked
            onDoneClick(result)
        }
        // Title, view and buttons must all be set before this call, which displays the dialog.
        super.show()
    }

    /**
     * These are fixed positions in the shared seven-slot array: 0 and 1 are sort options and 2 to
     * 6 are status filters. LearningProgramsView uses the same constants when it reads the result.
     */
    companion object {
        const val BY_DEFAULT_INDEX = 0
        const val RATING_DECREASING_INDEX = 1
        const val ASSIGNED_INDEX = 2
        const val IN_PROGRESS_INDEX = 3
        const val ON_REVIEW_INDEX = 4
        const val FAILED_INDEX = 5
        const val SUCCESS_INDEX = 6
    }

}
