/*
 * Binds a group row that shows its title and a reset label, which appears only while the group is
 * selected. Tapping the row reports the bound data to the listener, while tapping the reset label
 * reports it with the "group_clear" tag so the listener can tell the two apart.
 */
package com.elberex.myteam.screens.employees_filter.adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.string
import com.elberex.core.view.StatusTextView
import com.elberex.myteam.R

class FilterGroupHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {
    private val title = view.findViewById<TextView>(R.id.title)
    private val description = view.findViewById<StatusTextView>(R.id.description)

    init {
        description.status = StatusMaterial.PASSED
        with(description) {
            text = this@FilterGroupHolder.string(R.string.common_reset_button)
        }
        // Reads actualData when the click happens, not when the listener is set.
        itemView.setOnClickListener {
            listener.onComponentClick(actualData)
        }
        description.setOnClickListener {
            listener.onComponentClick(actualData, "group_clear")
        }
    }

    override fun refreshState(actualData: ComponentData) {
        title.text = actualData[TitleComponent::class.java]?.title
        // Visibility follows the presence of IsSelectedComponent, which setSelectedById sets or
        // clears.
        description.visibility = if (actualData.data.get(IsSelectedComponent::class.java) is IsSelectedComponent) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

}
