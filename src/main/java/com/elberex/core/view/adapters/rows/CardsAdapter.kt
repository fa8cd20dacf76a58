/*
 * Feeds one category row's cards into its horizontal list. Each holder gets its width once at
 * creation, so all cards share that width.
 */
package com.elberex.core.view.adapters.rows

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData

/**
 * The cards of one category row, each cardWidth pixels wide.
 */
class CardsAdapter(private val listener: RowClickListener, private val cardWidth: Int) :
    RecyclerView.Adapter<MaterialCardHolder>() {

    private var items: List<ComponentData> = emptyList()

    fun set(list: List<ComponentData>) {
        items = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MaterialCardHolder(parent, listener).apply {
        // The inflated layout params are kept and only their width is replaced, so each card keeps
        // its layout's height.
        itemView.layoutParams = itemView.layoutParams.apply { width = cardWidth }
    }

    override fun onBindViewHolder(holder: MaterialCardHolder, position: Int) = holder.bind(items[position])
}
