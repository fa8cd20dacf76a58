/*
 * Turns a list of ComponentData into list rows. An item with a GroupComponent is unpacked into its
 * header, if any, and its items, while an item without one stays a single row. Each item row is
 * drawn from the components it carries: title and description, a date or a progress percent, a
 * lock, an arc diagram and an avatar. Any part whose component is absent is hidden. A tap on an
 * item row passes the whole ComponentData to the presenter; header rows get no tap action.
 */
package com.elberex.myteam.screens.employees

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.GroupComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.api.Image
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.core.view.image.ImageHelper
import com.elberex.core.view.image.ImageOptions
import com.elberex.myteam.R

/**
 * The team list flattened into rows: a group's header, then its items (reports, managers,
 * employees); an item outside a group is the manager's card.
 */
class EmployeesAdapter(private val presenter: EmployeesPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds HeaderComponent and ComponentData mixed; the view type is chosen by which kind a row
     * is.
     */
    private val rows = mutableListOf<Any>()

    fun set(items: List<ComponentData>) {
        rows.clear()
        items.forEach { item ->
            val group = item[GroupComponent::class.java]
            if (group == null) rows += item
            else {
                // If the group's header has no HeaderComponent, only the items are added, with no
                // header row.
                group.header[HeaderComponent::class.java]?.let { rows += it }
                rows.addAll(group.items)
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = if (rows[position] is HeaderComponent) HEADER else ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == HEADER) object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_employees_header, parent, false)) {}
        else object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_employee, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        val view = holder.itemView
        if (row is HeaderComponent) {
            view.findViewById<TextView>(R.id.title).text = row.name
            return
        }
        // Every row that is not a header is a ComponentData, since set adds only those two kinds.
        val item = row as ComponentData
        val text = item[TitleDescriptionComponent::class.java]
        view.findViewById<TextView>(R.id.title).text = text?.title
        view.findViewById<TextView>(R.id.subtitle).text = text?.description
        view.findViewById<TextView>(R.id.last_active_date).apply {
            // A date wins over progress. Progress is turned into an Int, so a count of 72.9 shows
            // as 72%. With neither, the field is hidden.
            val date = item[StringDateComponent::class.java]?.date ?: item[ProgressComponent::class.java]?.let { "${it.count.toInt()}%" }
            visibility = if (date == null) View.GONE else View.VISIBLE
            this.text = date
        }
        // Each part's visibility is set both ways on every bind, since a holder reused from
        // another row keeps its old state.
        view.findViewById<TextView>(R.id.lock).visibility = if (item.contains(IsLockComponent)) View.VISIBLE else View.GONE
        val diagram = view.findViewById<ArcSectorDiagram>(R.id.diagram)
        val arc = item[ArcSectorComponent::class.java]
        if (arc == null) diagram.visibility = View.GONE
        else {
            diagram.visibility = View.VISIBLE
            // The diagram's scale is the arc's maxCount; each sector takes its colour resource and
            // value.
            diagram.setMaxCount(arc.maxCount.toFloat())
            diagram.setValues(arc.sectors.map { SectorItem(view.context, it.colorRes, it.value) }, false)
        }
        val avatar = view.findViewById<ImageView>(R.id.avatar)
        val image: Image? = item[ImageComponent::class.java]?.image
        avatar.visibility = if (image == null) View.GONE else View.VISIBLE
        if (image != null) {
            // The stub is set first so a reused avatar never keeps another row's picture. The real
            // image loads only when the Image has one, at original size, through the app's
            // ImageHelper.
            avatar.setImageResource(R.drawable.ic_avatar_stub)
            if (image.hasImage()) BaseApp.getApplication().assembly.getInstance(ImageHelper::class.java)
                .displayImage(avatar, image, ImageOptions(Image.Size.ORIGIN))
        }
        view.setOnClickListener { presenter.onItemClick(item) }
    }

    companion object {
        private const val HEADER = 0
        private const val ITEM = 1
    }
}
