package com.elberex.core.view.adapters.rows

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagListComponent
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.ChipListener

/**
 * All cards of one category in a grid (its columns are the layout manager's: more on tablets). Items
 * with TagListComponent are rows of tag chips spanning the grid; every other item is a card, view
 * type 1 (one cell).
 */
class MoreGridAdapter<P>(
    private val presenter: P,
    private val scrollListener: HorizontalScrollListener.ScrollEventListener,
    isTablet: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() where P : RowClickListener, P : ChipListener {

    private var items: List<ComponentData> = emptyList()

    fun set(list: List<ComponentData>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) =
        if (items[position].data[TagListComponent::class.java] is TagListComponent) TYPE_TAGS else TYPE_CARD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_TAGS) {
            ChipsRowHolder(LayoutInflater.from(parent.context).inflate(R.layout.core3_item_chips_row, parent, false), presenter, scrollListener)
        } else {
            MaterialCardHolder(parent, presenter)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ChipsRowHolder<*> -> holder.bind(items[position])
            is MaterialCardHolder -> holder.bind(items[position])
        }
    }

    companion object {
        private const val TYPE_CARD = 1
        private const val TYPE_TAGS = 2
    }
}
