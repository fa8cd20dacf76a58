/*
 * Supplies download rows to a list. Every row is a DownloadComponentHolder sharing one click
 * listener, and setItems replaces the whole list, then reorders it before a full refresh.
 */
package com.elberex.profile.screens.downloads.adapter

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.downloadable.DownloadStatus
import com.elberex.profile.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class DownloadsAdapter(private val listener: OnDownloadableClickListener) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_category_download)
        return DownloadComponentHolder(view, listener)
    }

    override fun setItems(items: List<ComponentData>) {
        this.items.clear()
        this.items.addAll(items)

        notifyItemsAndSort()
    }

    /**
     * Sorts by title, then stably by whether the status is DOWNLOADED, so finished downloads come
     * first and each group stays in title order. For example, B (downloading), C (downloaded), A
     * (downloaded) becomes A, C, B. Items without a title sort ahead of titled ones.
     */
    fun notifyItemsAndSort() {
        if (items.size > 1)
            items.sortBy { (it.data[TitleComponent::class.java] as? TitleComponent)?.title }

        if (items.size > 1)
            items.sortByDescending { (it.data[DownloadStatusComponent::class.java] as? DownloadStatusComponent)?.status == DownloadStatus.DOWNLOADED }

        notifyDataSetChanged()
    }


}
