/*
 * Shows a category's trainings through a grid adapter with pull-to-refresh; setUpListData replaces
 * the adapter's content. Refresh is turned off while a row scrolls sideways and back on when it
 * stops. Connection errors appear as a long notification on the root view.
 */
package com.elberex.learn.screens.morescreen

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.MoreGridAdapter
import com.elberex.learn.R
import com.elberex.screens.android.screen.list.AndroidListView
import javax.inject.Inject

/**
 * All trainings of a category as cards, under the category's tag chips.
 */
class MoreAndroidView @Inject constructor(@IsTablet private val isTablet: Boolean) :
    AndroidListView<MorePresenter, MoreGridAdapter<MorePresenter>>(), HorizontalScrollListener.ScrollEventListener {

    override fun getLayoutId() = R.layout.screen_card_ds_list

    override fun getEmptyViewLayoutId() = R.layout.layout_empty_nothing_here

    override fun isSwipeEnabled() = true

    override fun createAdapter() = MoreGridAdapter(presenter, this, isTablet)

    /**
     * Cards take one cell, the chips the whole width; three columns on tablets.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager {
        // On phones there is one column, so every item is full width whatever its type.
        val columns = if (isTablet) 3 else 1
        return GridLayoutManager(context, columns).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // On a tablet with 3 columns, a type 1 item takes 1 of the 3 spans, so three fit
                // in a row; any other type takes all 3.
                override fun getSpanSize(position: Int) = if (adapter.getItemViewType(position) == 1) 1 else columns
            }
        }
    }

    fun setUpListData(trainings: List<ComponentData>) = adapter.set(trainings)

    fun showConnectionError() = Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    override fun onStartScrolling() = disableRefresh()

    override fun onFinishScroll() = enableRefresh()
}
