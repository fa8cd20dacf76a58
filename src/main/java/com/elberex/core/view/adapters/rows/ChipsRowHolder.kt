/*
 * Holds a sideways-scrolling list of tag chips inside a row and refills it from the row's
 * components. The inner list and its ChipsAdapter are set up once in the constructor. bind only
 * passes the new tags and the selected tag, and the adapter redraws them.
 */
package com.elberex.core.view.adapters.rows

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.core.view.adapters.tags.ChipsAdapter

/**
 * A row of tag chips scrolling sideways: the tags of the row's TagListComponent, the one of its
 * SelectedTagComponent highlighted.
 */
class ChipsRowHolder<P : ChipListener>(
    view: View,
    presenter: P,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : RecyclerView.ViewHolder(view) {

    private val chips = ChipsAdapter(presenter)

    init {
        view.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = chips
            addOnScrollListener(HorizontalScrollListener(scrollListener))
        }
    }

    fun bind(row: ComponentData) {
        val tags = (row.data[TagListComponent::class.java] as? TagListComponent)?.tags.orEmpty()
        // Without a SelectedTagComponent the selection is empty, which ChipsAdapter treats as no
        // chip selected.
        val selected = (row.data[SelectedTagComponent::class.java] as? SelectedTagComponent)?.tag.orEmpty()
        chips.set(tags, selected)
    }
}
