package com.elberex.core.data.components

/**
 * A tap on the expand control of the group row at the adapter position.
 */
interface ExpandClickListener {
    fun onExpandClick(position: Int, isExpanded: Boolean)
}
