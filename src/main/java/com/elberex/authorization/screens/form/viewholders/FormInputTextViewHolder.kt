/*
 * Binds a typed answer: each edit is written into actualData.value and reported to the value
 * listener.
 */
package com.elberex.authorization.screens.form.viewholders

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.elberex.authorization.beans.FormQuestionDto
import com.elberex.authorization.screens.form.FormPresenter

/**
 * A typed answer; it is written into the question as the user types.
 */
internal class FormInputTextViewHolder(itemView: View, presenter: FormPresenter) : FormViewHolder(itemView, presenter) {

    /**
     * True only while refreshState sets the text, so that setText is not taken for the user
     * typing.
     */
    private var binding = false

    init {
        value.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (binding) return
                actualData.value = s.toString()
                listener?.onValueChanged()
            }
        })
    }

    override fun refreshState(item: FormQuestionDto) {
        // Without the flag, binding would write the shown value back and notify an extra time; the
        // base call below notifies once.
        binding = true
        value.setText(item.value)
        binding = false
        super.refreshState(item)
    }
}
