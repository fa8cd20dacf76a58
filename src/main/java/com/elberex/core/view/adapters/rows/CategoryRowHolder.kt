/*
 * Builds a category row holder and fills it from a ComponentData by looking up components by
 * class. The constructor wires the inner horizontal list once, with its own CardsAdapter and
 * scroll listener. bind runs on every reuse and resets the title, the more button and the cards,
 * so nothing from the previously bound row remains.
 */
package com.elberex.core.view.adapters.rows

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.view.HorizontalScrollListener

/**
 * A category row: its title (TitleComponent or CategoryTitleComponent), a "see all" button when the
 * row has IsMoreComponent (onMoreClick with the row's IdComponent id and title) and its cards
 * (ListComponent items) scrolling sideways.
 */
class CategoryRowHolder(
    parent: ViewGroup,
    private val listener: RowClickListener,
    scrollListener: HorizontalScrollListener.ScrollEventListener,
    cardWidth: Int
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.core3_item_category_row, parent, false)) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val more: View = itemView.findViewById(R.id.more)
    private val cards = CardsAdapter(listener, cardWidth)

    /**
     * This is done once per holder rather than per bind, so reuse does not stack extra scroll
     * listeners.
     */
    init {
        itemView.findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = cards
            addOnScrollListener(HorizontalScrollListener(scrollListener))
        }
    }

    fun bind(row: ComponentData) {
        // TitleComponent wins over CategoryTitleComponent; with neither, the title is empty.
        val name = (row.data[TitleComponent::class.java] as? TitleComponent)?.title
            ?: (row.data[CategoryTitleComponent::class.java] as? CategoryTitleComponent)?.title
            ?: ""
        title.text = name
        // Visibility is set in both branches because holders are reused, and a row without the
        // flag must hide a button left visible by an earlier row.
        if (row.contains(IsMoreComponent)) {
            more.visibility = View.VISIBLE
            // Without an IdComponent, the click reports id 0.
            val id = (row.data[IdComponent::class.java] as? IdComponent)?.id ?: 0
            more.setOnClickListener { listener.onMoreClick(id, name) }
        } else {
            more.visibility = View.GONE
        }
        // A row without a ListComponent clears the cards instead of keeping those of the row bound
        // before.
        cards.set((row.data[ListComponent::class.java] as? ListComponent)?.items.orEmpty())
    }
}
