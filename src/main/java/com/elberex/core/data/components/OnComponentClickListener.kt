package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

/**
 * A tap on a list item; argument names the action when the item has several (e.g. download).
 */
interface OnComponentClickListener {
    fun onComponentClick(item: ComponentData, argument: String? = null)
}
