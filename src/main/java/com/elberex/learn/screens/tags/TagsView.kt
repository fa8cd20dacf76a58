/*
 * Shows the tags in a RecyclerView as left-aligned, wrapping chips, and the chip adapter sends
 * taps to the presenter.
 */
package com.elberex.learn.screens.tags

import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.view.Alignment
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.learn.R
import com.elberex.screens.android.screen.list.AndroidListView
import javax.inject.Inject

/**
 * Every tag as a chip.
 */
class TagsView @Inject constructor() : AndroidListView<TagsPresenter, ChipsAdapter<TagsPresenter>>() {

    override fun createAdapter() = ChipsAdapter(presenter)

    /**
     * The flow layout wraps chips onto new lines, and auto-measure lets the list size itself to
     * its content.
     */
    override fun createLayoutManager(): RecyclerView.LayoutManager = FlowLayoutManager().apply {
        setAlignment(Alignment.LEFT)
        setAutoMeasureEnabled(true)
    }

    /**
     * Shown when the list is empty, for example for a category with no tags.
     */
    override fun getEmptyViewLayoutId() = R.layout.layout_empty_nothing_here

    override fun getTitle(): String = context.getString(R.string.learn_tags_title_text)

    fun showTags(tags: List<ComponentData>) = adapter.set(tags)
}
