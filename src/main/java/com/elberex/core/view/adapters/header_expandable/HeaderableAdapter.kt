package com.elberex.core.view.adapters.header_expandable

/**
 * Adapter of a list with a header item on top followed by collapsible categories of items.
 */
interface HeaderableAdapter<H, C, I> {
    fun setData(header: H?, map: Map<C, List<I>>)

    fun expand(category: C, position: Int)

    fun collapse(category: C, position: Int)
}
