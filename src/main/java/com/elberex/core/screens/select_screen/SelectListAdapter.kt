/*
 * Shows select-screen items as clickable value rows that report clicks to the listener. It signals
 * the down-scroll listener whenever the last row is bound, and new pages are appended through
 * addItems.
 */
package com.elberex.core.screens.select_screen

import android.view.View
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnDownScrollListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class SelectListAdapter(
    private val downScrollListener: OnDownScrollListener,
    private val listener: OnComponentClickListener
): ComponentAdapter(){

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return SelectItemViewHolder(inflateView(parent, R.layout.item_form_value_clickable), listener)
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)

        // This fires every time the final position is bound, so rebinding the last row signals
        // again.
        if (position == itemCount-1)
            downScrollListener.onScrollIsDown()
    }

    fun addItems(items: List<ComponentData>) {
        // The old size is read before appending so the notified range starts there. With 20 items
        // and 10 new ones, positions 20 to 29 are inserted.
        val start = getItems().size
        getItems().addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

}
