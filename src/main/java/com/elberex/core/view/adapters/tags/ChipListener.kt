package com.elberex.core.view.adapters.tags

import com.elberex.core.data.ComponentData

/**
 * Clicks on tag chips: a tag (TagComponent, or the "more" chip with IsMoreComponent) and the chip
 * that clears the chosen one.
 */
interface ChipListener {
    fun onTagClick(tagData: ComponentData)

    fun onClearFilterClick() {}
}
