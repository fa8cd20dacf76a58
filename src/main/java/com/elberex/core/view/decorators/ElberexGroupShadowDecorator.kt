package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * Shows a list as groups lifted off the background: each item the filter marks as the start of a
 * group (given the item's data when it is a ComponentData, else an empty one, and its adapter
 * position) opens a new group. Groups are separated by a gap and edged by a soft shadow.
 */
class ElberexGroupShadowDecorator(
    context: Context,
    private val filter: (ComponentData, Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    private val gap = context.resources.getDimensionPixelSize(R.dimen.core3_group_gap)
    private val shadow = gap / 2f
    private val paint = Paint()

    private fun startsGroup(parent: RecyclerView, view: View): Boolean {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return false
        val data = (parent.getChildViewHolder(view) as? ScreenViewHolder<*, *>)?.actualData as? ComponentData
        return filter(data ?: ComponentData(), position)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) > 0 && startsGroup(parent, view)) outRect.top = gap
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (startsGroup(parent, child)) {
                val top = child.top + child.translationY
                paint.shader = LinearGradient(0f, top - shadow, 0f, top, 0x00000000, 0x1F000000, Shader.TileMode.CLAMP)
                canvas.drawRect(left, top - shadow, right, top, paint)
            }
            val next = if (i + 1 < parent.childCount) parent.getChildAt(i + 1) else null
            val last = parent.getChildAdapterPosition(child) == state.itemCount - 1
            if (last || (next != null && startsGroup(parent, next))) {
                val bottom = child.bottom + child.translationY
                paint.shader = LinearGradient(0f, bottom, 0f, bottom + shadow, 0x2E000000, 0x00000000, Shader.TileMode.CLAMP)
                canvas.drawRect(left, bottom, right, bottom + shadow, paint)
            }
        }
    }
}
