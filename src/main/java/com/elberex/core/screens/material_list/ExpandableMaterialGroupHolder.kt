/*
 * Binds a group header row of the material list: its title text, one status reduced from the
 * group's statuses, and an expand or roll-up button. The button only reports the row's adapter
 * position and current expanded flag to the adapter's callback, which toggles the group. The
 * button label is then set from the base holder's state on the next refreshState.
 */
package com.elberex.core.screens.material_list

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.TitleComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.StatusTextView
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

internal class ExpandableMaterialGroupHolder(
    itemView: View,
    expandClickListener: (Int, Boolean) -> Unit
) : ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, emptyPresenter) {

    private val title: StatusTextView = itemView.findViewById(R.id.title)
    private val expand: TextView = itemView.findViewById(R.id.expand)

    init {
        expand.setOnClickListener {
            // isExpanded is read at click time, so the callback receives the state before the
            // toggle.
            expandClickListener(adapterPosition, isExpanded)
        }
    }

    override fun refreshState(actualData: Any?) {
        if (actualData is ComponentData) {
            refreshState(actualData)
        }
    }

    fun refreshState(componentData: ComponentData) {
        (componentData.data[TitleComponent::class.java] as? TitleComponent)?.let { title.text = it.title }
        // SUCCESS wins over FAILURE; without either the group is shown as assigned
        (componentData.data[StatusComponent::class.java] as? StatusComponent)?.let { statusComponent ->
            when {
                statusComponent.statusMaterials.any { it == StatusMaterial.SUCCESS } -> {
                    title.setStatus(StatusMaterial.SUCCESS)
                }
                statusComponent.statusMaterials.any { it == StatusMaterial.FAILURE } -> {
                    title.setStatus(StatusMaterial.FAILURE)
                }
                else -> null
            }
        } ?: kotlin.run {
            // Runs both when StatusComponent is absent and when the else branch above yields null,
            // e.g. statusMaterials holding neither SUCCESS nor FAILURE.
            title.setStatus(StatusMaterial.ASSIGNED)
        }
        // When the group cannot expand, the button is GONE, so it takes no space in the row.
        if (canExpand()) {
            expand.visibility = View.VISIBLE
            if (isExpanded) {
                expand.setText(R.string.common_roll_up_button)
            } else {
                expand.setText(R.string.common_expand_button)
            }
        } else {
            expand.visibility = View.GONE
        }
    }
}
