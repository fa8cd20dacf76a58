/*
 * Picks a holder for each row by whether the row's data holds a TagListComponent, then binds the
 * row to it. setData replaces the whole list and redraws everything.
 */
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
 * Rows of a catalogue screen, from top to bottom: rows with TagListComponent are tag chips, the
 * others are category rows of cards (see CategoryRowHolder). Cards are wider on tablets.
 */
class RowAdapter<P>(
    private val presenter: P,
    private val isTablet: Boolean,
    private val scrollListener: HorizontalScrollListener.ScrollEventListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() where P : RowClickListener, P : ChipListener {

    private var rows: List<ComponentData> = emptyList()

    fun setData(list: List<ComponentData>) {
        rows = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    /**
     * The view type comes from the data, so a row that gains or loses tags is bound in the other
     * holder type.
     */
    override fun getItemViewType(position: Int) =
        if (rows[position].data[TagListComponent::class.java] is TagListComponent) TYPE_TAGS else TYPE_CATEGORY

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_TAGS) {
            ChipsRowHolder(LayoutInflater.from(parent.context).inflate(R.layout.core3_item_chips_row, parent, false), presenter, scrollListener)
        } else {
            // Card width is given in dp and converted to pixels: 240 on a phone at density 2 gives
            // 480 px, and 300 on a tablet at the same density gives 600 px.
            val density = parent.resources.displayMetrics.density
            CategoryRowHolder(parent, presenter, scrollListener, ((if (isTablet) 300 else 240) * density).toInt())
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder creates only these two holder classes, so the when needs no other
        // branch.
        when (holder) {
            is ChipsRowHolder<*> -> holder.bind(rows[position])
            is CategoryRowHolder -> holder.bind(rows[position])
        }
    }

    companion object {
        private const val TYPE_TAGS = 1
        private const val TYPE_CATEGORY = 2
    }
}
