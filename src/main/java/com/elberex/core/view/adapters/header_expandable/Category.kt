package com.elberex.core.view.adapters.header_expandable

/**
 * A collapsible group of a list with a header row; isExpanded tells whether its items are shown.
 */
class Category(val id: Int, val title: String, var isExpanded: Boolean = false)
