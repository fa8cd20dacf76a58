/*
 * Row of a single-choice list. It shows the item's title and, when the item carries
 * IsSelectedComponent, marks the row as selected and draws the selected icon at the end. A tap
 * hands the bound data to the listener, which decides what changes.
 */
package com.elberex.core.screens.select_screen

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * One value of the list; the chosen one is marked.
 */
class SelectItemViewHolder(view: View, listener: OnComponentClickListener) :
    ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>(view, emptyPresenter) {

    private val title: TextView = view.findViewById(R.id.title)

    init {
        // A tap before any data is bound is ignored.
        view.setOnClickListener { actualData?.let { listener.onComponentClick(it) } }
    }

    override fun refreshState(actualData: ComponentData) {
        // When there is no TitleComponent, the text is set to null.
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        val selected = actualData.contains(IsSelectedComponent)
        itemView.isSelected = selected
        // The drawable is placed at the end, relative to layout direction. Passing 0 removes it,
        // so a row rebound as unselected loses the icon.
        title.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (selected) R.drawable.core_ic_selected else 0, 0)
    }
}
