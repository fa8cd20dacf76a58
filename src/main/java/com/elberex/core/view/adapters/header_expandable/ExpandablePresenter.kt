package com.elberex.core.view.adapters.header_expandable

/**
 * Told when the header of a category at the adapter position is tapped.
 */
interface ExpandablePresenter {
    fun onExpandClick(category: Category, position: Int)
}
