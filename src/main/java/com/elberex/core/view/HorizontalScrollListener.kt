package com.elberex.core.view

import androidx.recyclerview.widget.RecyclerView

/**
 * Tells the screen when a horizontal row starts and stops being dragged, so it can keep
 * pull-to-refresh out of the way meanwhile.
 */
class HorizontalScrollListener(private val listener: ScrollEventListener) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> listener.onStartScrolling()
            RecyclerView.SCROLL_STATE_IDLE -> listener.onFinishScroll()
        }
    }

    interface ScrollEventListener {
        fun onStartScrolling()
        fun onFinishScroll()
    }
}
