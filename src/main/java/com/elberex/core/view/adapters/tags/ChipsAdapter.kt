/*
 * Shows tag chips and sends a tap either to choose a tag or to clear the current choice. set
 * replaces the items and the selected tag together and redraws every chip; the one-argument form
 * clears the selection. Selection is decided at bind time by comparing titles.
 */
package com.elberex.core.view.adapters.tags

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.TagComponent

/**
 * Tag chips. A chip shows its TagComponent title, or "More" for the IsMoreComponent chip. The chip
 * whose title equals the selected tag is highlighted; tapping it clears the choice, tapping any other
 * chip chooses it.
 */
class ChipsAdapter<P : ChipListener>(private val presenter: P) : RecyclerView.Adapter<ChipsAdapter.ChipHolder>() {

    private var items: List<ComponentData> = emptyList()
    private var selected = ""

    fun set(list: List<ComponentData>) = set(list, "")

    fun set(list: List<ComponentData>, selectedTag: String) {
        items = list
        selected = selectedTag
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ChipHolder(LayoutInflater.from(parent.context).inflate(R.layout.core3_item_chip, parent, false))

    override fun onBindViewHolder(holder: ChipHolder, position: Int) {
        val item = items[position]
        val title = (item.data[TagComponent::class.java] as? TagComponent)?.tagTitle
        // An empty selected tag selects no chip. Otherwise every chip whose TagComponent title
        // equals it is highlighted.
        val isSelected = selected.isNotEmpty() && title == selected
        // The more chip shows the string resource whatever its TagComponent title is.
        holder.title.text = if (item.contains(IsMoreComponent)) holder.itemView.context.getString(R.string.core3_more) else title
        holder.itemView.isSelected = isSelected
        // isSelected is captured when binding, so a tap acts on the state the chip was drawn with.
        holder.itemView.setOnClickListener {
            if (isSelected) presenter.onClearFilterClick() else presenter.onTagClick(item)
        }
    }

    class ChipHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.title)
    }
}
