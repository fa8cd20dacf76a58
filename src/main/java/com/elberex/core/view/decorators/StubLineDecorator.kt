/*
 * Draws a divider line across the bottom of each accepted child in onDraw, before the items
 * themselves are drawn. Subclasses can move the line's start through startInset and change which
 * items get it through accepts. By default the line runs from the list's left padding to its right
 * padding.
 */
package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R

/**
 * Draws a thin line under the items of a list: under every item, or with a filter only under the
 * items (view, adapter position) it accepts.
 */
open class StubLineDecorator(
    context: Context,
    private val filter: ((View, Int) -> Boolean)? = null
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.core3_divider) }
    private val height = context.resources.getDimensionPixelSize(R.dimen.core3_divider)

    protected open fun startInset(parent: RecyclerView) = parent.paddingLeft

    protected open fun accepts(view: View, position: Int) = filter?.invoke(view, position) ?: true

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Children without an adapter position get no line.
            if (position == RecyclerView.NO_POSITION || !accepts(child, position)) continue
            // The line sits inside the child's bottom edge, height pixels tall, and follows
            // translationY so it moves with animated items.
            val bottom = child.bottom + child.translationY
            canvas.drawRect(
                startInset(parent).toFloat(), bottom - height,
                (parent.width - parent.paddingRight).toFloat(), bottom, paint
            )
        }
    }
}
