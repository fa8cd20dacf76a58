package com.elberex.core.view.pagination

/**
 * Asked for the page that starts at offset when the list is scrolled to one of its ends.
 */
interface OffsetPaginationListener {
    fun onScrollToOffset(offset: Int, direction: DirectionLoading)
}
