package com.elberex.core.data.components

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent

/**
 * Group row of an expandable list: the group's title; a tap on the title (or a view registered with
 * registerClickListener) expands or collapses the group.
 */
open class HeaderHolder(itemView: View, private val listener: ExpandClickListener) : ComponentExpandableHolder(itemView) {

    val title: TextView = itemView.findViewById(R.id.title)

    override fun refreshStateComponent(actualData: ComponentData) {
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        registerClickListener(title)
    }

    fun registerClickListener(view: View) {
        view.setOnClickListener { listener.onExpandClick(adapterPosition, isExpanded) }
    }
}
