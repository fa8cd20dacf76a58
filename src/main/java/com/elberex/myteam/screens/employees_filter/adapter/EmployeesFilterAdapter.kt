/*
 * Shows filter components as three row kinds, chosen from each row's TypeIdComponent: clickable
 * group rows, checkbox item rows and group title rows. addItems flattens nested ListComponent
 * children behind their parent before appending them, and setSelectedById rewrites
 * IsSelectedComponent on every stored row so the holders show it on their next bind.
 */
package com.elberex.myteam.screens.employees_filter.adapter

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnDownScrollListener
import com.elberex.core.view.adapters.materials.MaterialGroupComponentHolder
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class EmployeesFilterAdapter(
        private val downScrollListener: OnDownScrollListener,
        private val listener: OnComponentClickListener
) : ComponentAdapter() {

    /**
     * Unknown view types fall back to a title holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
            when (type) {
                TYPE_GROUP -> FilterGroupHolder(inflateView(parent, R.layout.item_two_lines_clickable), listener)
                TYPE_ITEM -> FilterItemHolder(inflateView(parent, R.layout.item_single_line_checkbox), listener)
                else -> MaterialGroupComponentHolder(inflateView(parent, R.layout.item_group_title))
            } as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Runs whenever the final position binds, so each append moves this trigger to the new
        // last row.
        if (position == itemCount - 1) {
            downScrollListener.onScrollIsDown()
        }
    }

    /**
     * A typeId of 3 gives a group row and 1 gives an item row; a missing TypeIdComponent or any
     * other id gives a title row.
     */
    override fun getItemViewType(position: Int): Int = when (items[position][TypeIdComponent::class.java]?.typeId) {
        3 -> TYPE_GROUP
        1 -> TYPE_ITEM
        else -> TYPE_GROUP_TITLE
    }

    fun isGroup(position: Int) = getItemViewType(position) == TYPE_GROUP_TITLE

    fun setSelectedById(groups: List<Int>, items: List<Int>) {
        // Selection is cleared first, so a row whose id is in neither list, or that has no id,
        // ends unselected.
        this.items.forEach { componentData ->
            componentData -= IsSelectedComponent

            val itemId = componentData[IdComponent::class.java]?.id ?: return@forEach

            // Any typeId other than 1, including rows without a TypeIdComponent, is checked
            // against groups.
            val isGroup = componentData[TypeIdComponent::class.java]?.typeId != 1
            val isSelected: Boolean = if (isGroup) {
                groups.contains(itemId)
            } else {
                items.contains(itemId)
            }

            if (isSelected) {
                componentData += IsSelectedComponent
            }
        }
    }

    fun addItems(items: List<ComponentData>) {
        val startIndex = this.items.size
        val flattened = flatten(items)
        this.items.addAll(flattened)
        // startIndex is the size before adding: with 5 rows and 3 flattened ones, rows 5 to 7 are
        // announced.
        notifyItemRangeInserted(startIndex, flattened.size)
    }

    private fun flatten(items: List<ComponentData>): List<ComponentData> {
        val result = mutableListOf<ComponentData>()
        items.forEach { componentData ->
            val listComponent = componentData[ListComponent::class.java]
            val newItems = if (listComponent != null) {
                // Only one level is expanded: group G with items a and b, followed by c, gives G,
                // a, b, c; the children's own lists stay nested.
                listComponent.items?.let { listOf(componentData) + it } ?: listOf(componentData)
            } else {
                listOf(componentData)
            }
            result.addAll(newItems)
        }
        return result
    }


    companion object {
        private const val TYPE_GROUP = 1
        private const val TYPE_ITEM = 2
        private const val TYPE_GROUP_TITLE = 3
    }
}
