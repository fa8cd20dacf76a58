/*
 * Inflates a card layout, shows the bound item in its MaterialComponentView, and reports taps on
 * the whole card with that item.
 */
package com.elberex.core.view.adapters.rows

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.view.MaterialComponentView

/**
 * A material card (MaterialComponentView); a tap goes to the listener's onContentItemClick.
 */
class MaterialCardHolder(parent: ViewGroup, private val listener: RowClickListener) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.core3_item_material_card, parent, false)
) {
    private val material: MaterialComponentView = itemView.findViewById(R.id.material_view)

    fun bind(item: ComponentData) {
        material.setMaterial(item)
        // The listener is replaced on each bind so that a reused holder reports its current item,
        // not an earlier one.
        itemView.setOnClickListener { listener.onContentItemClick(item) }
    }
}
