package com.elberex.core.view.adapters.rows

import com.elberex.core.data.ComponentData

/**
 * Clicks in category rows: an item of a row, and the row's "more" button.
 */
interface RowClickListener {
    fun onContentItemClick(itemData: ComponentData) {}

    fun onMoreClick(categoryId: Int, categoryTitle: String) {}
}
