/*
 * Binds each question's ComponentData into one row layout: a title, a description and a strip of
 * picture options. Every row uses the same view type and a holder with no fields, so each bind
 * looks its views up again.
 */
package com.elberex.myteam.screens.program_test_answers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.myteam.R
import com.elberex.myteam.widgets.ImageOptionComponentView

/**
 * The questions of a program test: the question, how it was answered and, for picture questions,
 * the pictures with the chosen ones marked.
 */
class ProgramTestAnswersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<ComponentData>()

    fun setItems(list: List<ComponentData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_program_test_answer, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.title).text = item[TitleComponent::class.java]?.title
        view.findViewById<TextView>(R.id.subtitle).text = item[DescriptionComponent::class.java]?.description
        val pictures = view.findViewById<LinearLayout>(R.id.options)
        // Removes pictures left over from a recycled row before adding this item's; without this,
        // options would pile up across binds.
        pictures.removeAllViews()
        val options = item[ListComponent::class.java]?.items.orEmpty()
        // Rows without a ListComponent, or with an empty one, hide the picture strip.
        pictures.visibility = if (options.isEmpty()) View.GONE else View.VISIBLE
        // Each option gets an equal share of the width (width 0, weight 1), so three options take
        // a third each.
        options.forEach { option ->
            pictures.addView(ImageOptionComponentView(view.context).apply { setData(option) },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }
}
