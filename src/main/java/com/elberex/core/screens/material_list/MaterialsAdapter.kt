/*
 * Flattens a map of headers to materials into one list, with each header followed by its
 * materials, and picks each row's type from its entry's class. Card holders look their item up by
 * adapter position at click time, so a click reports the row's current material and is dropped
 * when there is no valid position.
 */
package com.elberex.core.screens.material_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HeaderComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.view.MaterialComponentView

/**
 * Materials grouped under headers (view type 2), each material a card (view type 1) that reports
 * its click.
 */
class MaterialsAdapter(private val listener: MaterialClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds HeaderComponent and ComponentData entries mixed together, in the map's iteration
     * order.
     */
    private val items = mutableListOf<Any>()

    fun setData(data: Map<HeaderComponent, List<ComponentData>>) {
        items.clear()
        data.forEach { (header, materials) ->
            items.add(header)
            items.addAll(materials)
        }
        notifyDataSetChanged()
    }

    fun set(data: Map<HeaderComponent, List<ComponentData>>) = setData(data)

    override fun getItemViewType(position: Int): Int = if (items[position] is HeaderComponent) TYPE_HEADER else TYPE_MATERIAL

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_group_title, parent, false)) {}
        } else {
            val holder = object : RecyclerView.ViewHolder(inflater.inflate(R.layout.core3_item_material_card, parent, false)) {}
            // The listener is set once per holder and reads the position only when clicked;
            // getOrNull turns the -1 of a row being removed into no click.
            holder.itemView.setOnClickListener {
                (items.getOrNull(holder.adapterPosition) as? ComponentData)?.let { listener.onClick(it) }
            }
            holder
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is HeaderComponent -> holder.itemView.findViewById<TextView>(R.id.title).text = item.name
            is ComponentData -> {
                holder.itemView.findViewById<MaterialComponentView>(R.id.material_view).setMaterial(item)
                // Selection is read from the IsSelectedComponent marker on each bind, so a
                // recycled view does not keep an earlier row's selected state.
                holder.itemView.isSelected = item.contains(IsSelectedComponent)
            }
        }
    }

    companion object {
        private const val TYPE_MATERIAL = 1
        private const val TYPE_HEADER = 2
    }
}
