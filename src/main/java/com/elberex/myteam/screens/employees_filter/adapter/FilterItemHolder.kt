/*
 * Binds a checkbox item row whose selection is mirrored in the row view's selected state, set from
 * IsSelectedComponent on each refresh. Tapping the row reports the bound data to the listener.
 */
package com.elberex.myteam.screens.employees_filter.adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.myteam.R

class FilterItemHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {
    private val title = view.findViewById<TextView>(R.id.title)

    init {
        itemView.setOnClickListener {
            listener.onComponentClick(actualData)
        }
    }

    /**
     * Reads the view state, so it reflects the data only after refreshState has run.
     */
    fun isSelected() = itemView.isSelected


    override fun refreshState(actualData: ComponentData) {
        title.text = actualData[TitleComponent::class.java]?.title
        itemView.isSelected = actualData.data.get(IsSelectedComponent::class.java) is IsSelectedComponent
    }
}
