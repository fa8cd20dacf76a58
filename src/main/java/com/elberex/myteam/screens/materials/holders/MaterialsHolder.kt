/*
 * Renders one row of the team materials list. An arc diagram shows how many were passed and how
 * many failed out of the material's total, beside the material's name and a "passed of total"
 * text. The presenter decides whether the row is drawn as selected and receives row clicks.
 */
package com.elberex.myteam.screens.materials.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.myteam.R
import com.elberex.myteam.data.beans.MaterialListBean
import com.elberex.myteam.screens.materials.MaterialsPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import java.util.Locale

class MaterialsHolder(itemView: View, presenter: MaterialsPresenter) : ScreenViewHolder<MaterialListBean, MaterialsPresenter>(itemView, presenter) {

    private val diagram: ArcSectorDiagram = itemView.findViewById(R.id.diagram)
    private val titleTraining: TextView = itemView.findViewById(R.id.title_training)
    private val totalEmployees: TextView = itemView.findViewById(R.id.count_employees)

    /**
     * The listener is set once per holder and reads actualData only when clicked, so after the
     * holder is rebound it reports the item it currently shows.
     */
    init {
        itemView.setOnClickListener {
            getPresenter().onMaterialClick(actualData)
        }
    }

    override fun refreshState(material: MaterialListBean) {
        val title = material.allCount
        val description = itemView.context.resources.getString(R.string.myteam_cource_all_usrs_passed_text, material.passed, title)
        itemView.isSelected = getPresenter().isMaterialSelected(material)
        // ready is false when allCount is 0 or less; both sectors are then forced to 0 instead of
        // drawing counts against an empty maximum. Example: allCount 10, passed 6, failed 2 draws
        // a correct sector of 6 and a wrong sector of 2 on a scale of 10.
        val ready = title > 0
        diagram.setMaxCount(title.toFloat())

        diagram.setValues(arrayListOf(SectorItem(itemView.context, R.color.correct, if (ready) material.passed.toFloat() else 0f),
                SectorItem(itemView.context, R.color.wrong, if (ready) material.failed.toFloat() else 0f)), false)
        titleTraining.text = String.format(Locale.getDefault(), "%s", material.name)
        totalEmployees.text = description
    }
}
