/*
 * Keeps the team's materials in its own list and binds each one to a MaterialsHolder that reports
 * to the presenter; set replaces the whole list at once.
 */
package com.elberex.myteam.screens.materials.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.elberex.myteam.R
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.myteam.screens.materials.MaterialsPresenter
import com.elberex.myteam.screens.materials.holders.MaterialsHolder
import com.elberex.screens.android.screen.list.ListAdapter

/**
 * The team's materials; its one view type is its row layout, so it never clashes with the chips.
 */
class MaterialsAdapter(presenter: MaterialsPresenter) : ListAdapter<MaterialsPresenter, MaterialListBean, MaterialsHolder>(presenter) {

    /**
     * Owned by the adapter; set copies the given materials in, so later changes to the caller's
     * list do not show here.
     */
    private val items = mutableListOf<MaterialListBean>()

    fun set(materials: List<MaterialListBean>) {
        items.clear()
        items.addAll(materials)
        notifyDataSetChanged()
    }

    /**
     * Finds the material by equals; a material that is not in the list is ignored, so no row is
     * redrawn.
     */
    fun notifyItemChanged(material: MaterialListBean) {
        val position = items.indexOf(material)
        if (position >= 0) notifyItemChanged(position)
    }

    override fun getItem(position: Int) = items[position]

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = R.layout.item_myteam_material

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: MaterialsPresenter) =
        MaterialsHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_myteam_material, parent, false), presenter)
}
