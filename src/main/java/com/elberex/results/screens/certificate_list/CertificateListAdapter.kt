/*
 * Turns a map of certificates by category into one flat row list for the certificate list. Each
 * category becomes a header row, followed by its certificates in list order. The categories come
 * in the map's iteration order. The view type of a row is chosen by its class, and so is the
 * layout it inflates and how the holder binds it. Taps are passed to the presenter only for
 * certificate rows.
 */
package com.elberex.results.screens.certificate_list

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.R
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/** Each kind of certificates as a header followed by its certificates. */
class CertificateListAdapter(presenter: CertificateListPresenter, private val timeHandler: ElberexTimeHandler) :
    ListAdapter<CertificateListPresenter, Any, CertificateListAdapter.Holder>(presenter) {

    /**
     * This holds mixed entries: CertificateCategory headers and Certificate items.
     */
    private val rows = mutableListOf<Any>()

    fun set(map: Map<CertificateCategory, List<Certificate>>) {
        rows.clear()
        // For example, {TRAININGS: [a, b], TESTS: [c]} gives the rows [TRAININGS, a, b, TESTS, c],
        // with headers at positions 0 and 3. A category with an empty list still gets a header.
        map.forEach { (category, list) ->
            rows.add(category)
            rows.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int) = rows[position]

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = if (rows[position] is CertificateCategory) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: CertificateListPresenter) = Holder(
        inflateView(parent, if (type == TYPE_HEADER) R.layout.item_kpi_header else R.layout.item_results_certificate), presenter, timeHandler
    )

    class Holder(view: View, presenter: CertificateListPresenter, private val timeHandler: ElberexTimeHandler) : ScreenViewHolder<Any, CertificateListPresenter>(view, presenter) {
        init {
            // The row is read at tap time, so a recycled holder reports its current row. Taps on
            // header rows do nothing.
            view.setOnClickListener { (actualData as? Certificate)?.let { presenter.onCertificateClick(it) } }
        }

        override fun refreshState(data: Any) {
            val title = itemView.findViewById<TextView>(R.id.title)
            if (data is CertificateCategory) {
                title.setText(
                    when (data) {
                        CertificateCategory.TRAININGS -> R.string.myresults_courses_filter_text
                        CertificateCategory.TESTS -> R.string.myresults_tests_filter_text
                        CertificateCategory.LEARNING_PROGRAMS -> R.string.myresults_learning_journeys_filter_text
                    }
                )
                return
            }
            // Any row that is not a header is a Certificate. Its layout must also contain a
            // R.id.date view.
            val certificate = data as Certificate
            title.text = certificate.title
            itemView.findViewById<TextView>(R.id.date).text = timeHandler.convertLongToDateString(certificate.receivingDate)
        }
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
