/*
 * Draws a sticky section header in onDrawOver, on top of the items. For the top visible child it
 * searches back for the nearest header position and binds that position into one cached holder
 * made by the list's own adapter. Because that view is not attached to the list, it is measured
 * and laid out by hand. It is then drawn at the top, shifted up when the next header rises into
 * its space.
 */
package com.elberex.core.view.decorators

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the section at the top of the list drawn over the list's top edge until the
 * next header pushes it away. The list's adapter tells which positions are headers.
 */
class StickHeaderItemDecoration(
    private val recyclerView: RecyclerView,
    private val headers: StickHeaderInterface
) : RecyclerView.ItemDecoration() {

    interface StickHeaderInterface {
        fun isHeader(position: Int): Boolean
    }

    /**
     * One holder is kept and is replaced only when the header's view type differs from the cached
     * one.
     */
    private var holder: RecyclerView.ViewHolder? = null

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Does nothing when the decoration is attached to a list other than the one given.
        if (parent !== recyclerView) return
        val top = parent.getChildAt(0) ?: return
        val topPosition = parent.getChildAdapterPosition(top)
        if (topPosition == RecyclerView.NO_POSITION) return
        // Scans back from the top position; if no header precedes it, nothing is drawn.
        val headerPosition = (topPosition downTo 0).firstOrNull { headers.isHeader(it) } ?: return
        val header = headerView(parent, headerPosition) ?: return

        var offset = 0f
        for (i in 1 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // A header child whose top lies within the sticky header's height pushes it up. With a
            // header height of 48 and the next header's top at 30, the offset is -18.
            if (position != RecyclerView.NO_POSITION && headers.isHeader(position) && child.top < header.height) {
                offset = (child.top - header.height).toFloat()
                break
            }
        }
        canvas.save()
        canvas.translate(parent.paddingLeft.toFloat(), offset)
        header.draw(canvas)
        canvas.restore()
    }

    @Suppress("UNCHECKED_CAST")
    private fun headerView(parent: RecyclerView, position: Int): View? {
        val adapter = parent.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return null
        val type = adapter.getItemViewType(position)
        val current = holder?.takeIf { it.itemViewType == type } ?: adapter.createViewHolder(parent, type).also { holder = it }
        // The holder is bound on every draw because it is shared by all header positions.
        adapter.bindViewHolder(current, position)
        val view = current.itemView
        val width = parent.width - parent.paddingLeft - parent.paddingRight
        // A fixed layout height is measured exactly; wrap or match heights measure up to the
        // list's height.
        val height = view.layoutParams?.height?.takeIf { it > 0 }
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            if (height != null) View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            else View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.AT_MOST)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }
}
