package com.elberex.core.experemental.view

import android.view.Gravity
import android.widget.LinearLayout

/**
 * A row built by the DSL, filled with columns from start to end. With stretchLeft the left column
 * takes the free width (header rows), otherwise the middle one does (material rows).
 */
class RowScope(val row: LinearLayout, private val stretchLeft: Boolean) : ViewScope(row) {

    fun left(init: ColumnScope.() -> Unit) = column(if (stretchLeft) 1f else 0f, init)

    fun middle(init: ColumnScope.() -> Unit) = column(1f, init)

    fun right(init: ColumnScope.() -> Unit) = column(0f, init)

    private fun column(weight: Float, init: ColumnScope.() -> Unit) {
        val layout = LinearLayout(row.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
        }
        val width = if (weight > 0) 0 else LinearLayout.LayoutParams.WRAP_CONTENT
        row.addView(layout, LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, weight).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        ColumnScope(layout).init()
    }
}
