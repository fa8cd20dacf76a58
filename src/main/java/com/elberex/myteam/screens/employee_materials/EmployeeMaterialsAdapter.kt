/*
 * Shows an employee's materials as rows of status groups, each header followed by its materials
 * unless the group is collapsed. Collapsed groups are remembered by status, not by position or
 * object, and rows are rebuilt in full after every change to the data or the collapsed set. On
 * each bind the presenter is asked whether a material is selected, and it is told of taps on
 * headers and on materials.
 */
package com.elberex.myteam.screens.employee_materials

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.MaterialGroupBean
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.myteam.R

/**
 * An employee's materials in status groups (not passed yet, failed, passed); a group's header
 * opens or closes it.
 */
class EmployeeMaterialsAdapter(private val presenter: EmployeeMaterialsPresenter) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var groups: Map<MaterialGroupBean, List<MaterialListBean>> = emptyMap()
    /**
     * Kept across set calls, so a group closed before a reload stays closed when the new data has
     * a group with that status.
     */
    private val collapsed = mutableSetOf<MaterialStatus>()
    private val rows = mutableListOf<Any>()

    fun set(data: Map<MaterialGroupBean, List<MaterialListBean>>) {
        groups = data
        rebuild()
    }

    /**
     * This gives true for any position that is not a group header, since a null status is never in
     * the set.
     */
    fun isExpanded(position: Int) = (rows.getOrNull(position) as? MaterialGroupBean)?.status !in collapsed

    fun collapse(position: Int) = toggle(position, true)

    fun expand(position: Int) = toggle(position, false)

    fun refresh(material: MaterialListBean) {
        // A material is matched by id and type together; one not in rows, such as in a collapsed
        // group, gets no redraw.
        val position = rows.indexOfFirst { it is MaterialListBean && it.id == material.id && it.type == material.type }
        if (position >= 0) notifyItemChanged(position)
    }

    private fun toggle(position: Int, collapse: Boolean) {
        // A position that is not a group header is ignored.
        val group = rows.getOrNull(position) as? MaterialGroupBean ?: return
        if (collapse) collapsed += group.status else collapsed -= group.status
        rebuild()
    }

    private fun rebuild() {
        rows.clear()
        groups.forEach { (group, materials) ->
            rows += group
            if (group.status !in collapsed) rows.addAll(materials)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = if (rows[position] is MaterialGroupBean) HEADER else ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == HEADER) R.layout.item_employees_header else R.layout.item_employee_material
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val context = view.context
        when (val row = rows[position]) {
            is MaterialGroupBean -> {
                // A status other than passed or failed is titled as not passed yet; the count
                // comes from the group, not from the rows shown.
                val title = context.getString(when (row.status) {
                    MaterialStatus.PASSED -> R.string.common_passed_text
                    MaterialStatus.FAILED -> R.string.common_failed_text
                    else -> R.string.myteam_not_passed_yet_text
                })
                view.findViewById<TextView>(R.id.title).text = "$title (${row.count})"
                // The position is read from the holder when tapped, so it is the row's current
                // place.
                view.setOnClickListener { presenter.onExpandClick(isExpanded(holder.adapterPosition), holder.adapterPosition) }
            }
            is MaterialListBean -> {
                view.findViewById<TextView>(R.id.title).text = row.name
                view.findViewById<TextView>(R.id.subtitle).text = context.getString(when (row.status) {
                    MaterialStatus.PASSED -> R.string.common_passed_text
                    MaterialStatus.FAILED -> R.string.common_failed_text
                    else -> R.string.myteam_not_passed_yet_text
                })
                // Selection comes from the presenter on every bind, so refresh redraws a material
                // whose selection changed.
                view.isSelected = presenter.isMaterialSelected(row)
                view.setOnClickListener { presenter.onMaterialClick(row) }
            }
        }
    }

    companion object {
        private const val HEADER = 0
        private const val ITEM = 1
    }
}
