/*
 * List view of discover video cards. The presenter fills it through setVideos and reports failed
 * loads through showConnectionError.
 */
package com.elberex.discover.screens.main

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.view.adapters.rows.CardsAdapter
import com.elberex.discover.R
import com.elberex.screens.android.screen.list.AndroidListView
import javax.inject.Inject

class DiscoverAndroidView @Inject constructor() : AndroidListView<DiscoverPresenter, CardsAdapter>() {

    /**
     * Cards span the full width. The presenter is passed in as the adapter's row click listener.
     */
    override fun createAdapter() = CardsAdapter(presenter, ViewGroup.LayoutParams.MATCH_PARENT)

    override fun getTitle(): String = context.getString(R.string.discover_title_text)

    override fun isSwipeEnabled() = true

    fun setVideos(videos: List<ComponentData>) = adapter.set(videos)

    /**
     * Shown as a long notice on the root view.
     */
    fun showConnectionError() = Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
}
