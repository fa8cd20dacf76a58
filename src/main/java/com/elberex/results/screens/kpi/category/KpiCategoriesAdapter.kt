/*
 * Lists KPI categories as rows that show a title and an amount with its unit, and passes taps on a
 * row to the presenter.
 */
package com.elberex.results.screens.kpi.category

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.results.R
import com.elberex.results.services.dtos.KpiCategoryDto
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class KpiCategoriesAdapter(presenter: KpiCategoriesPresenter) :
    ListAdapter<KpiCategoriesPresenter, KpiCategoryDto, KpiCategoriesAdapter.Holder>(presenter) {

    private val categories = mutableListOf<KpiCategoryDto>()

    fun setCategories(list: List<KpiCategoryDto>) {
        categories.clear()
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not shown.
        categories += list
        notifyDataSetChanged()
    }

    override fun getItem(position: Int) = categories[position]

    override fun getItemCount() = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: KpiCategoriesPresenter) =
        Holder(inflateView(parent, R.layout.item_kpi_category), presenter)

    class Holder(view: View, presenter: KpiCategoriesPresenter) : ScreenViewHolder<KpiCategoryDto, KpiCategoriesPresenter>(view, presenter) {
        init {
            // The row is read at tap time, so a recycled holder sends its current category.
            view.setOnClickListener { actualData?.let { presenter.onCategoryClick(it) } }
        }

        override fun refreshState(data: KpiCategoryDto) {
            itemView.findViewById<TextView>(R.id.title).text = data.title
            // Whole values lose the fraction: 12.0 shows as "12", while 12.5 stays "12.5". This
            // goes through toLong.
            val value = if (data.value % 1.0 == 0.0) data.value.toLong().toString() else data.value.toString()
            // A null unit is dropped, so 12 with a unit shows the two joined by a space, and 12
            // without a unit shows just "12".
            itemView.findViewById<TextView>(R.id.amount).text = listOfNotNull(value, data.unit).joinToString(" ")
        }
    }
}
