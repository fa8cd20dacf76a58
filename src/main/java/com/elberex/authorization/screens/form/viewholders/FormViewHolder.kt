/*
 * Base holder for a questionnaire row. It finds the question label, the answer field and the error
 * line, and subclasses fill in the answer. Each refresh sets the question's name and tells the
 * optional value listener, which subclasses also call when the answer changes.
 */
package com.elberex.authorization.screens.form.viewholders

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.authorization.beans.FormFieldErrorDto
import com.elberex.authorization.beans.FormQuestionDto
import com.elberex.authorization.screens.form.FormPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * A question with its answer field and the server's objection to the answer, if any.
 */
internal abstract class FormViewHolder(itemView: View, presenter: FormPresenter) :
    ScreenViewHolder<FormQuestionDto, FormPresenter>(itemView, presenter) {

    private val question: TextView = itemView.findViewById(R.id.form_question)
    protected val value: EditText = itemView.findViewById(R.id.form_value)
    private val error: TextView = itemView.findViewById(R.id.form_error)
    protected var listener: OnValueChangedListener? = null

    fun setValueListener(listener: OnValueChangedListener) {
        this.listener = listener
    }

    /**
     * A null error hides the line entirely (GONE); any other error sets its message and shows it.
     */
    fun setError(fieldError: FormFieldErrorDto?) {
        error.text = fieldError?.message
        error.visibility = if (fieldError == null) View.GONE else View.VISIBLE
    }

    override fun refreshState(item: FormQuestionDto) {
        question.text = item.name
        listener?.onValueChanged()
    }

    interface OnValueChangedListener {
        fun onValueChanged()
    }
}
