package com.elberex.core.view.adapters.rows

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.ChipListener

/**
 * Filter rows above a list: each item is a row of chips (TagListComponent, SelectedTagComponent).
 * Its view type is its layout id, so it can share a ConcatAdapter with other adapters.
 */
class FiltersAdapter<P : ChipListener>(
    private val presenter: P,
    private val scrollListener: HorizontalScrollListener.ScrollEventListener
) : RecyclerView.Adapter<ChipsRowHolder<P>>() {

    private var rows: List<ComponentData> = emptyList()

    fun set(list: List<ComponentData>) {
        rows = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = R.layout.core3_item_chips_row

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ChipsRowHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.core3_item_chips_row, parent, false),
        presenter,
        scrollListener
    )

    override fun onBindViewHolder(holder: ChipsRowHolder<P>, position: Int) = holder.bind(rows[position])
}
