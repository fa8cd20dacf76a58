package com.elberex.core.experemental.view

import android.view.View
import android.widget.LinearLayout

/**
 * A column of a row built by the DSL; views added to it are stacked from top to bottom.
 */
class ColumnScope(val column: LinearLayout) : ViewScope(column) {

    fun add(child: View, params: LinearLayout.LayoutParams) {
        column.addView(child, params)
    }
}
