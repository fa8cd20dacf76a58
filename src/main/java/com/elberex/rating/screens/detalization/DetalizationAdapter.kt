/*
 * Flattens an optional header and a map of categories to materials into one row list, and keeps
 * that list in step when a category opens or closes. setData rebuilds the rows and keeps the full
 * map. expand reads that map to insert a category's rows, and collapse removes them again. A row's
 * class picks its view type, and the view type picks its holder, so the two must agree.
 */
package com.elberex.rating.screens.detalization

import android.view.ViewGroup
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.adapters.header_expandable.HeaderableAdapter
import com.elberex.rating.R
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.screens.detalization.holders.CategoryHolder
import com.elberex.rating.screens.detalization.holders.ItemHolder
import com.elberex.rating.screens.detalization.holders.ProfileHeaderHolder
import com.elberex.rating.services.dtos.MaterialsDto
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The user's header, then each category of materials; an expanded category is followed by its
 * materials (at most maxVisibleItems of them when that is set).
 */
class DetalizationAdapter(
    presenter: DetalizationPresenter,
    private val maxVisibleItems: Int,
    private val timeHandler: TimeHandler,
    private val isTablet: Boolean
) : ListAdapter<DetalizationPresenter, Any, ScreenViewHolder<Any, DetalizationPresenter>>(presenter),
    HeaderableAdapter<HeaderBean, Category, MaterialsDto> {

    /**
     * Rows are kept in display order: the HeaderBean, then each Category followed by its visible
     * MaterialsDto rows when it is expanded. Example: a header, A expanded with 5 materials and B
     * closed, with maxVisibleItems 3, gives header, A, a1, a2, a3, B.
     */
    private val rows = mutableListOf<Any>()
    /**
     * The full map from setData; expand takes a category's materials from here, not from rows.
     */
    private var materials: Map<Category, List<MaterialsDto>> = emptyMap()

    override fun setData(header: HeaderBean?, map: Map<*, *>) {
        rows.clear()
        header?.let { rows += it }
        @Suppress("UNCHECKED_CAST")
        materials = map as Map<Category, List<MaterialsDto>>
        materials.forEach { (category, items) ->
            rows += category
            if (category.isExpanded) rows.addAll(visible(items))
        }
        notifyDataSetChanged()
    }

    override fun expand(category: Category, position: Int) {
        // The category is found by equality; one that is not in rows is ignored.
        val index = rows.indexOf(category)
        if (index < 0) return
        val items = visible(materials[category].orEmpty())
        rows.addAll(index + 1, items)
        // Rebinds the category row itself, such as its arrow.
        notifyItemChanged(index)
        notifyItemRangeInserted(index + 1, items.size)
    }

    override fun collapse(category: Category, position: Int) {
        val index = rows.indexOf(category)
        if (index < 0) return
        var count = 0
        // Removes only the MaterialsDto rows directly after the category; the next Category row or
        // the end of the list stops the loop, so other groups are untouched. Example: a category
        // at index 1 with 3 rows removes indices 2 to 4, and 3 removals are reported from 2.
        while (index + 1 < rows.size && rows[index + 1] is MaterialsDto) {
            rows.removeAt(index + 1)
            count++
        }
        notifyItemChanged(index)
        notifyItemRangeRemoved(index + 1, count)
    }

    /**
     * A limit of zero or below shows every material.
     */
    private fun visible(items: List<MaterialsDto>) = if (maxVisibleItems > 0) items.take(maxVisibleItems) else items

    override fun getItem(position: Int): Any = rows[position]

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = when (rows[position]) {
        is HeaderBean -> TYPE_HEADER
        is Category -> TYPE_CATEGORY
        else -> TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: DetalizationPresenter): ScreenViewHolder<Any, DetalizationPresenter> =
        when (type) {
            TYPE_HEADER -> ProfileHeaderHolder(inflateView(parent, R.layout.item_rating_profile_header), presenter, isTablet)
            TYPE_CATEGORY -> CategoryHolder(inflateView(parent, R.layout.item_rating_category), presenter)
            else -> ItemHolder(inflateView(parent, R.layout.item_rating_material), presenter, timeHandler)
        }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_CATEGORY = 1
        const val TYPE_ITEM = 2
    }
}
