package com.elberex.core.view.pagination

/**
 * Which end of a list a page is being loaded for.
 */
enum class DirectionLoading {
    TOP_LOADING,
    BOTTOM_LOADING
}
