/*
 * Binds a category row: its title, and an arrow turned 180 degrees while the category is expanded.
 * A tap hands the category and its adapter position to the presenter's onExpandClick.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.rating.R
import com.elberex.rating.screens.detalization.DetalizationPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/** A group of materials; a tap opens or closes it. */
class CategoryHolder(view: View, presenter: DetalizationPresenter) :
    ScreenViewHolder<Any, DetalizationPresenter>(view, presenter) {
    private val title = view.findViewById<TextView>(R.id.title)
    private val arrow = view.findViewById<View>(R.id.arrow)

    init {
        itemView.setOnClickListener {
            (actualData as? Category)?.let { presenter.onExpandClick(it, adapterPosition) }
        }
    }

    override fun refreshState(itemData: Any) {
        // DetalizationAdapter creates this holder only for Category rows, so the cast holds there.
        val category = itemData as Category
        title.text = category.title
        arrow.rotation = if (category.isExpanded) 180f else 0f
    }
}
