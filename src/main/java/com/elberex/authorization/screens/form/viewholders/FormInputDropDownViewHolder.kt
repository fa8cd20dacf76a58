/*
 * Shows an answer that is picked rather than typed: the field can't take focus, and a click hands
 * the bound question to the presenter's onDropDownClick.
 */
package com.elberex.authorization.screens.form.viewholders

import android.view.View
import com.elberex.authorization.beans.FormQuestionDto
import com.elberex.authorization.screens.form.FormPresenter

/**
 * An answer picked from the offered ones on a list screen.
 */
internal class FormInputDropDownViewHolder(itemView: View, presenter: FormPresenter) : FormViewHolder(itemView, presenter) {

    init {
        value.isFocusable = false
        value.setOnClickListener { getPresenter().onDropDownClick(actualData) }
    }

    override fun refreshState(item: FormQuestionDto) {
        value.setText(item.value)
        super.refreshState(item)
    }
}
