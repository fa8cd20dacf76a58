/*
 * Fetches every adapter item in order, measures it with its margins, and packs items into rows
 * that fit between the horizontal padding. onLayoutChildren decides where rows break and how tall
 * each row is. layoutLine places one finished row according to the alignment. margins supplies the
 * spacing counted into each item's size. Changing the alignment runs the whole layout again.
 */
package com.elberex.core.view.flowlayoutmanager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.view.Alignment

/**
 * Lays the items out in lines like words in a paragraph, starting a new line when the next item no
 * longer fits. Meant for short lists such as tag chips: every item is laid out, nothing scrolls.
 */
class FlowLayoutManager : RecyclerView.LayoutManager() {

    /**
     * Only layoutLine reads this, so a change takes effect on the next layout pass.
     */
    private var alignment = Alignment.LEFT

    fun setAlignment(alignment: Alignment) {
        this.alignment = alignment
        // Rows are positioned only during layout, so the new alignment shows once this pass runs.
        requestLayout()
    }

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // Each pass rebuilds from scratch: all attached views go to scrap, then every position is
        // fetched back and added.
        detachAndScrapAttachedViews(recycler)
        val maxRight = width - paddingRight
        var top = paddingTop
        val line = mutableListOf<View>()
        var lineWidth = 0
        var lineHeight = 0
        for (position in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val w = getDecoratedMeasuredWidth(view) + margins(view, true)
            val h = getDecoratedMeasuredHeight(view) + margins(view, false)
            // A row breaks only when it already holds an item, so an item wider than the space
            // still gets a row to itself. Example with no padding and width 300: items 120 and 200
            // give 120 + 200 > 300, so the 200 item starts the second row.
            if (line.isNotEmpty() && paddingLeft + lineWidth + w > maxRight) {
                layoutLine(line, lineWidth, top)
                // The next row starts below the tallest item of this row, margins included.
                top += lineHeight
                line.clear()
                lineWidth = 0
                lineHeight = 0
            }
            line += view
            lineWidth += w
            lineHeight = maxOf(lineHeight, h)
        }
        // The last row is never closed inside the loop. With no items it is empty and places
        // nothing.
        layoutLine(line, lineWidth, top)
    }

    private fun layoutLine(line: List<View>, lineWidth: Int, top: Int) {
        // This is negative when a lone item is wider than the space, so CENTER and RIGHT then
        // start it before paddingLeft.
        val free = width - paddingLeft - paddingRight - lineWidth
        var left = paddingLeft + when (alignment) {
            Alignment.LEFT -> 0
            // Example: 50 px left over gives the row a 25 px offset.
            Alignment.CENTER -> free / 2
            Alignment.RIGHT -> free
        }
        for (view in line) {
            val lp = view.layoutParams as RecyclerView.LayoutParams
            val l = left + lp.leftMargin
            val t = top + lp.topMargin
            layoutDecorated(view, l, t, l + getDecoratedMeasuredWidth(view), t + getDecoratedMeasuredHeight(view))
            // Advances by the decorated width plus both margins, the same width that
            // onLayoutChildren summed for the row.
            left += getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin
        }
    }

    /**
     * Margins are added to the decorated size, so rows break and stack by the space each item
     * really takes.
     */
    private fun margins(view: View, horizontal: Boolean): Int {
        val lp = view.layoutParams as RecyclerView.LayoutParams
        return if (horizontal) lp.leftMargin + lp.rightMargin else lp.topMargin + lp.bottomMargin
    }
}
