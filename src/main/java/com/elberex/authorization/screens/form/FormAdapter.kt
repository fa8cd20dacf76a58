/*
 * Feeds a list of form questions into a RecyclerView, picking a holder by each question's type
 * string and showing server field errors beside the matching rows. The adapter owns the question
 * list and an error map keyed by question id; setData and showErrors replace these and rebind
 * every row. Each holder it creates reports edits back here, and onValueChanged turns them into a
 * single all-filled flag for the presenter.
 */
package com.elberex.authorization.screens.form

import android.view.ViewGroup
import com.elberex.authorization.R
import com.elberex.authorization.beans.FormFieldErrorDto
import com.elberex.authorization.beans.FormQuestionDto
import com.elberex.authorization.screens.form.viewholders.FormInputDropDownViewHolder
import com.elberex.authorization.screens.form.viewholders.FormInputTextViewHolder
import com.elberex.authorization.screens.form.viewholders.FormViewHolder
import com.elberex.screens.android.screen.list.ListAdapter

internal class FormAdapter(presenter: FormPresenter) : ListAdapter<FormPresenter, FormQuestionDto, FormViewHolder>(presenter),
        FormViewHolder.OnValueChangedListener {

    private val items = mutableListOf<FormQuestionDto>()
    private val errors = mutableMapOf<Int, FormFieldErrorDto>()

    /**
     * Type strings other than the two known ones map to -1, for which onCreateViewHolder builds no
     * holder and returns null.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].type) {
            "textfield" -> VIEW_TYPE_EDIT_TEXT
            "dropdown" -> VIEW_TYPE_DROP_DOWN
            else -> -1
        }
    }

    override fun onCreateViewHolder(
            group: ViewGroup,
            type: Int,
            presenter: FormPresenter
    ): FormViewHolder? {
        var holder: FormViewHolder? = null
        when (type) {
            VIEW_TYPE_EDIT_TEXT -> {
                holder =
                        FormInputTextViewHolder(inflateView(group, R.layout.item_form_type_text), getPresenter())
            }
            VIEW_TYPE_DROP_DOWN -> {
                holder =
                        FormInputDropDownViewHolder(
                                inflateView(
                                        group,
                                        R.layout.item_form_type_text
                                ), getPresenter()
                        )
            }
        }
        // Registering the adapter as listener is what lets each edit trigger the all-filled check
        // in onValueChanged.
        holder?.setValueListener(this)
        return holder
    }

    fun getItems(): List<FormQuestionDto> {
        return items
    }

    override fun onBindViewHolder(
            holder: FormViewHolder,
            position: Int,
            payloads: MutableList<Any>
    ) {
        // The error is looked up by question id, not by position, and a question with no entry
        // gets null.
        holder.setError(errors[items[position].id])
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun getItem(position: Int): FormQuestionDto {
        return items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * A null list leaves the adapter empty.
     */
    fun setData(data: List<FormQuestionDto>?) {
        items.clear()
        data?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Stops at the first question whose value is null or empty and reports false. For example,
     * values "a" and "" give false, values "a" and "b" give true, and an empty list gives true.
     */
    override fun onValueChanged() {
        items.forEach {
            if (it.value.isNullOrEmpty()) {
                presenter.onValuesChanged(false)
                return
            }
        }
        presenter.onValuesChanged(true)
    }

    /**
     * Replaces the errors rather than merging them. A duplicate id keeps its last entry, and null
     * clears them all.
     */
    fun showErrors(errors: List<FormFieldErrorDto>?) {
        this.errors.clear()
        errors?.forEach {
            this.errors[it.id] = it
        }
        notifyDataSetChanged()
    }

    companion object {

        private const val VIEW_TYPE_EDIT_TEXT = 0
        private const val VIEW_TYPE_DROP_DOWN = 1
    }


}
