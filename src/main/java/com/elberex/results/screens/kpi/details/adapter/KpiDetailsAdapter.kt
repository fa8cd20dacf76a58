/*
 * Holds the KPI rows for a RecyclerView, inflating a header or an operation layout per row and
 * telling the sticky-header decoration which positions are headers. setData replaces all rows and
 * addData appends a page. Binding the last row asks the presenter for more, and taps on operation
 * rows go to the presenter.
 */
package com.elberex.results.screens.kpi.details.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.results.R
import com.elberex.results.screens.kpi.details.KpiDetailsPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class KpiDetailsAdapter(presenter: KpiDetailsPresenter) :
    ListAdapter<KpiDetailsPresenter, KpiDetailsItem, KpiDetailsAdapter.Holder>(presenter),
    StickHeaderItemDecoration.StickHeaderInterface {

    private val items = mutableListOf<KpiDetailsItem>()

    fun setData(list: List<KpiDetailsItem>) {
        items.clear()
        items += list
        notifyDataSetChanged()
    }

    fun addData(list: List<KpiDetailsItem>) {
        val start = items.size
        items += list
        // Only the appended range is announced, so the rows already shown keep their views.
        notifyItemRangeInserted(start, list.size)
    }

    override fun isHeader(position: Int) = items[position].isHeader

    override fun getItem(position: Int) = items[position]

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position].isHeader) TYPE_HEADER else TYPE_ITEM

    override fun onBindViewHolder(holder: Holder, position: Int) {
        super.onBindViewHolder(holder, position)
        // This runs on every bind of the last position; the presenter's own checks prevent
        // duplicate or excess loads.
        if (position == items.size - 1) presenter.onLastItemShown()
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: KpiDetailsPresenter) = Holder(
        inflateView(parent, if (type == TYPE_HEADER) R.layout.item_kpi_header else R.layout.item_kpi_transaction), presenter
    )

    class Holder(view: View, presenter: KpiDetailsPresenter) : ScreenViewHolder<KpiDetailsItem, KpiDetailsPresenter>(view, presenter) {
        init {
            // actualData is null until the holder is bound, and taps on month headers are ignored.
            view.setOnClickListener { actualData?.let { if (!it.isHeader) presenter.onItemClick(it) } }
        }

        override fun refreshState(data: KpiDetailsItem) {
            itemView.findViewById<TextView>(R.id.title).text = data.title
            // The header layout holds only the title, so date and amount are set only for
            // operations.
            if (data.isHeader) return
            itemView.findViewById<TextView>(R.id.date).text = data.date
            itemView.findViewById<TextView>(R.id.amount).text = data.amount
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
