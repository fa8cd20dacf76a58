/*
 * Extends the shared header row with a counter of new items and an expand or roll-up label. The
 * counter is updated only while the group is collapsed, and the label text follows isExpanded.
 * Groups for which canExpand() is false lose both the label and the title's click handler.
 */
package com.elberex.info.screens.materials.holders

import android.view.View
import android.widget.TextView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.components.ExpandClickListener
import com.elberex.core.data.components.HeaderHolder
import com.elberex.core.view.CounterBadge
import com.elberex.info.R

class SubCategoryComponentHolder(itemView: View, listener: ExpandClickListener) : HeaderHolder(itemView, listener) {

    private val expand: TextView by lazy { itemView.findViewById<TextView>(R.id.expand) }
    private val countIsNew: CounterBadge by lazy { itemView.findViewById<CounterBadge>(R.id.counter_badge) }

    override fun refreshStateComponent(actualData: ComponentData) {
        super.refreshStateComponent(actualData)

        val isNewCountComponent = actualData.data[IsNewCountComponent::class.java] as? IsNewCountComponent
        isNewCountComponent?.let {
            // While the group is expanded, the badge keeps the last count it was given.
            if (!isExpanded) {
                countIsNew.count = it.count
            }
        }

        if (isExpanded) expand.setText(R.string.common_roll_up_button)
        else expand.setText(R.string.common_expand_button)

        // Clearing the title listener stops a group that cannot expand from reacting to taps.
        // Otherwise the expand label is wired through the base class.
        if (!canExpand()) {
            expand.visibility = View.GONE
            title.setOnClickListener(null)
        } else {
            expand.visibility = View.VISIBLE
            registerClickListener(expand)
        }
    }
}
