/*
 * Feeds an expandable list of material groups. set keeps the top-level rows that have a
 * ListComponent as headers mapped to their child rows and hands that map to the base adapter.
 * getItemViewType picks a header or material holder, and header holders call back into
 * collapseGroup or expandGroup. Each bind stamps the row's ComponentData with its position and
 * draws its selection, while onItemClick moves the IsSelectedComponent mark to the clicked row.
 */
package com.elberex.core.screens.material_list

import android.view.View
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableListAdapter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ExpandableMaterialsComponentAdapter(
    minimalVisibleCount: Int,
    private val clickListener: OnComponentClickListener
) : ExpandableListAdapter<Presenter<*, *, *, *>, ComponentData, ComponentData>(emptyPresenter) {

    companion object {
        const val TYPE_HEADER = 2
        private const val TYPE_MATERIAL = 3
    }

    init {
        setMinimalVisibleItems(minimalVisibleCount)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Only a ComponentData holding a ListComponent is a header; anything else,
        // non-ComponentData included, gets the material layout.
        return if (item is ComponentData) {
            if (item.data[ListComponent::class.java] is ListComponent) {
                TYPE_HEADER
            } else {
                TYPE_MATERIAL
            }
        } else {
            TYPE_MATERIAL
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ExpandableViewHolder<Presenter<*, *, *, *>> {
        return if (type == TYPE_MATERIAL) {
            ExpandableMaterialListItemComponentHolder(
                inflateView(parent, R.layout.item_statused_material),
                clickListener
            )
        } else {
            ExpandableMaterialGroupHolder(
                inflateView(parent, R.layout.item_statused_expandable_group)
            ) { adapterPosition, isExpanded ->
                if (isExpanded) {
                    collapseGroup(adapterPosition)
                } else {
                    expandGroup(adapterPosition)
                }
            }
        }
    }

    override fun onBindViewHolder(
        holder: ExpandableViewHolder<Presenter<*, *, *, *>>,
        position: Int,
        payloads: List<Any>
    ) {
        val data = visibleItems[position] as ComponentData
        val positionComponent =
            data.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent
        if (positionComponent != null) {
            // Updated in place when present, so each ComponentData carries one
            // AdapterPositionComponent holding its latest bound position.
            positionComponent.position = position
        } else {
            data += AdapterPositionComponent(position)
        }
        // Both branches are needed: a recycled view would otherwise keep the selected state of the
        // row bound before it.
        if (data.data[IsSelectedComponent::class.java] is IsSelectedComponent) {
            holder.itemView.isSelected = true
        } else {
            holder.itemView.isSelected = false
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    fun set(data: List<ComponentData>) {
        val elements = mutableMapOf<ComponentData, List<ComponentData>>()
        data.forEach {
            it += TypeIdComponent(TYPE_HEADER)
            // The id is elements.size at this moment, i.e. the count of earlier rows that had a
            // ListComponent, so the first row gets 0.
            it += IdComponent(elements.size)
            (it.data[ListComponent::class.java] as? ListComponent)?.let { component ->
                elements[it] = component.items.orEmpty()
            }
        }
        // Rows without a ListComponent still receive both components but are left out of the map.
        // mutableMapOf keeps insertion order, so groups keep the input order.
        super.set(elements)
    }

    // Moves the selection mark from the previously selected item to the clicked one
    fun onItemClick(item: ComponentData) {
        // Searches the top-level rows and their children for the first one carrying the selection
        // mark.
        val findedItem =
            items.filterIsInstance<ComponentData>()
                .flatMap { row -> listOf(row) + (row.data[ListComponent::class.java] as? ListComponent)?.items.orEmpty() }
                .find { it.data[IsSelectedComponent::class.java] is IsSelectedComponent }
        if (findedItem != null) {
            // Clicking the already selected row keeps it selected; only a different row moves the
            // mark.
            if (findedItem != item) {
                findedItem -= IsSelectedComponent
                item += IsSelectedComponent
                findedItem.refreshItem()
            }
        } else {
            item += IsSelectedComponent
        }
        item.refreshItem()
    }

    private fun ComponentData.refreshItem() {
        // A row that indexOf does not find in items is not redrawn.
        items.indexOf(this).takeIf { it != -1 }?.let {
            notifyItemChanged(it)
        }
    }
}
