package com.elberex.core.data.components

/**
 * Told when the header of a group at a position is tapped to expand or collapse the group.
 */
interface ExpandClickListener {
    fun onExpandClick(position: Int)
}
