/*
 * Callback for a tap on a list row's favourite button, with the row's position.
 */
package com.elberex.info.screens.materials.adapters

import com.elberex.core.data.ComponentData

interface OnFavoriteClick {
    fun onFavoriteClick(data: ComponentData, position: Int)
}
