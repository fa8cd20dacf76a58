/*
 * Shows tags as chips in a wrapping, left-aligned flow layout, with an empty-state layout and a
 * connection error notice. showTags takes list rows and flattens them into single chips before
 * handing them to the adapter.
 */
package com.elberex.learningprograms.screens.tags

import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagListComponent
import com.elberex.core.services.Notifier
import com.elberex.core.view.Alignment
import com.elberex.core.view.adapters.tags.ChipsAdapter
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.AndroidListView
import javax.inject.Inject

/**
 * Every tag as a chip; a tap picks it.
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

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_empty_nothing_here

    fun showTags(rows: List<ComponentData>?) {
        // A row holding a TagListComponent contributes its chips, and any other row is shown as it
        // is. Null input gives an empty list.
        adapter.set(rows.orEmpty().flatMap { (it.data[TagListComponent::class.java] as? TagListComponent)?.tags ?: listOf(it) })
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
