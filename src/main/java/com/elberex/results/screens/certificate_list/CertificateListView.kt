/*
 * Shows the certificate list with swipe to refresh and an empty placeholder layout. It creates its
 * adapter with the presenter and the time handler that formats dates.
 */
package com.elberex.results.screens.certificate_list

import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.R
import javax.inject.Inject

class CertificateListView @Inject constructor(
    private val timeHandler: ElberexTimeHandler
) : ElberexListView<CertificateListPresenter, CertificateListAdapter>() {

    override fun createAdapter() = CertificateListAdapter(presenter, timeHandler)

    override fun getEmptyViewLayoutId() = R.layout.layout_results_certificates_empty

    override fun isSwipeEnabled() = true

    override fun getTitle(): String = context.getString(R.string.myresults_certificates_tab_title)

    /**
     * The map is handed straight to the adapter, which rebuilds all rows.
     */
    fun setCertificates(map: Map<CertificateCategory, List<Certificate>>) = adapter.set(map)

    /**
     * The notice is shown long, anchored on the root view.
     */
    fun showConnectionError() =
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
}
