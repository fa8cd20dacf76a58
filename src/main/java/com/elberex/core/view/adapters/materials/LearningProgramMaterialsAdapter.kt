/*
 * Turns a list of component records into one flat list of group header rows and material rows, and
 * builds a holder for each row. setItems expands each group into its header followed by its nested
 * items before handing the list to the base adapter. getItemViewType then sorts each flattened row
 * by whether it still carries a ListComponent, and onCreateViewHolder maps that type to a holder.
 * Only material rows receive the click listener.
 */
package com.elberex.core.view.adapters.materials

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class LearningProgramMaterialsAdapter(
    private val clickListener: OnComponentClickListener
) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>? {
        // Only the two types from getItemViewType are expected; any other type gets no holder.
        return when (type) {
            TypeGroup -> MaterialGroupComponentHolder(inflateView(parent, R.layout.item_group_title))
            TypeItem -> MaterialItemComponentHolder(inflateView(parent, R.layout.item_material_clickable), clickListener)
            else -> null
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only the presence of a ListComponent is checked, so a nested item that holds its own
        // ListComponent also shows as a header. Its children are not expanded, because setItems
        // flattens one level only.
        return if (items[position].data[ListComponent::class.java] is ListComponent) TypeGroup else TypeItem
    }

    // Flattens groups: each group item is followed by its nested items
    override fun setItems(items: MutableList<ComponentData>) {
        val all = mutableListOf<ComponentData>()

        for (item in items) {
            // toMutableList works on a copy, so putting the group first does not change the
            // group's own list. For example, [G(a, b), M] becomes [G, a, b, M], and an item with
            // no ListComponent passes through as a one-element list.
            val list = (item.data[ListComponent::class.java] as? ListComponent)?.items?.toMutableList()?.apply {
                add(0, item)
            } ?: listOf(item)

            all.addAll(list)
        }

        super.setItems(all)
    }

    companion object {
        const val TypeGroup = 1
        const val TypeItem = 2
    }

}
