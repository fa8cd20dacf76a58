/*
 * Shows ComponentData groups, the map keys, each followed by its items, on top of
 * ExpandableListAdapter, which keeps the flat items list and the expandedGroups set. As in
 * ComponentAdapter, selection is an IsSelectedComponent mark on each row's data. The adapter is
 * its own ExpandClickListener, so the HeaderHolder it builds sends header taps back here.
 */
package com.elberex.core.data.components

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.experemental.view.frame
import com.elberex.core.experemental.view.headerView
import com.elberex.core.experemental.view.titleBadge
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Expandable list of ComponentData groups (map keys) and their items. Group rows have view type
 * TYPE_HEADER and get a HeaderHolder unless a subclass builds them; item rows are the subclass's.
 */
open class ExpandableComponentAdapter :
    ExpandableListAdapter<Presenter<*, *, *, *>, ComponentData, ComponentData>(emptyPresenter), ExpandClickListener {

    fun setData(data: Map<ComponentData, List<ComponentData>>) = set(data)

    /**
     * Only rows at group positions that are also in expandedGroups are kept, so item rows and
     * collapsed groups drop out.
     */
    fun getExpandedItems(): List<ComponentData> = items.filterIndexed { i, _ -> isGroup(i) }
        .map { it as ComponentData }
        .filter { expandedGroups.contains(it) }

    /** Expands the groups equal to the given ones, e.g. those saved by getExpandedItems. */
    fun setExpandedItems(groups: List<ComponentData>) {
        // Groups are matched by equals against the current rows, and groups not among them are
        // ignored. Groups already expanded stay expanded, so this adds to the set rather than
        // replacing it.
        items.filterIndexed { i, _ -> isGroup(i) }.forEach { if (groups.contains(it)) expandedGroups += it as ComponentData }
        rebuild()
        notifyDataSetChanged()
    }

    /** Marks the item equal to data as selected (null clears the selection). */
    fun setSelected(data: ComponentData?) {
        // Both group and item rows are checked, and a row is redrawn only when its mark changes.
        items.forEachIndexed { position, item ->
            val component = item as? ComponentData ?: return@forEachIndexed
            val selected = data != null && data == component
            if (selected != component.contains(IsSelectedComponent)) {
                if (selected) component += IsSelectedComponent else component -= IsSelectedComponent
                notifyItemChanged(position)
            }
        }
    }

    /**
     * A row with an IdComponent keeps its id when its position shifts. Without one, the position
     * is the id, so row 3 gets id 3.
     */
    override fun getItemId(position: Int): Long =
        ((getItem(position) as? ComponentData)?.data?.get(IdComponent::class.java) as? IdComponent)?.id?.toLong()
            ?: position.toLong()

    override fun getItemViewType(position: Int) = if (isGroup(position)) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ExpandableViewHolder<Presenter<*, *, *, *>> = HeaderHolder(
        parent.frame {
            headerView {
                left { titleBadge {} }
            }
        },
        this
    )

    override fun onBindViewHolder(holder: ExpandableViewHolder<Presenter<*, *, *, *>>, position: Int, payloads: List<Any>) {
        // This is set on every bind, true or false, so a reused holder does not keep another row's
        // selected look.
        holder.itemView.isSelected = (getItem(position) as? ComponentData)?.contains(IsSelectedComponent) == true
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onExpandClick(position: Int, isExpanded: Boolean) {
        // isExpanded is the holder's state at the tap, so each tap flips the group.
        if (isExpanded) collapseGroup(position) else expandGroup(position)
    }

    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_ITEM = 2
    }
}
