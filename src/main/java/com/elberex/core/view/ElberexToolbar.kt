package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

/**
 * The app's toolbar. With a list attached and scrolling enabled it slides up out of sight while the
 * list scrolls down and comes back when it scrolls up.
 */
class ElberexToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {

    private var scrollEnabled = false

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (scrollEnabled) {
                translationY = (translationY - dy).coerceIn(-height.toFloat(), 0f)
            }
        }
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
        recyclerView.addOnScrollListener(scrollListener)
    }

    fun removeRecyclerView(recyclerView: RecyclerView) {
        recyclerView.removeOnScrollListener(scrollListener)
        translationY = 0f
    }

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
        if (!enabled) translationY = 0f
    }
}
