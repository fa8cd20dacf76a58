package com.elberex.core.view.adapters.header_expandable

/**
 * Adapter of a list with a header item (H) on top followed by collapsible categories (C) of items
 * (I). The categories come as a map from each category to its list of items; lists hand it over
 * untyped, so the adapter checks the entries it is given.
 */
interface HeaderableAdapter<H, C, I> {
    fun setData(header: H?, map: Map<*, *>)

    fun expand(category: C, position: Int)

    fun collapse(category: C, position: Int)
}
