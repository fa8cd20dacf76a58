/*
 * Shows a list screen of KPI detail items whose adapter is built from, and reports back to, the
 * presenter. The presenter pushes rows in through setData and addData, and asks for a detail alert
 * or a connection error message. When the view is bound, two decorations are attached to the list:
 * divider lines drawn at header positions and sticky headers, both driven by the adapter's header
 * flags. The sync menu item starts a refresh only on phones, and the screen title comes from the
 * presenter's arguments.
 */
package com.elberex.results.screens.kpi.details

import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.results.R
import com.elberex.results.screens.kpi.details.adapter.KpiDetailsAdapter
import com.elberex.results.screens.kpi.details.adapter.KpiDetailsItem
import javax.inject.Inject

class KpiDetailsView @Inject constructor(
    @IsTablet
    private val isTablet: Boolean
) : ElberexListView<KpiDetailsPresenter, KpiDetailsAdapter>() {
    override fun getLayoutId(): Int {
        return R.layout.screen_kpi_transactions
    }

    override fun getEmptyViewLayoutId(): Int {
        return R.layout.layout_kpi_transactions_placeholder
    }

    override fun isSwipeEnabled() = true

    override fun createAdapter(): KpiDetailsAdapter {
        return KpiDetailsAdapter(presenter)
    }

    override fun getMenuResourceId() = R.menu.menu_sync

    /**
     * The sync item refreshes only when the injected isTablet flag is false; on tablets it does
     * nothing here.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.sync -> {
                if (!isTablet) presenter.onRefresh()
            }
        }
        // Every item, sync included, is still passed on to the base class after the branch above.
        return super.onMenuItemSelected(menuItem)
    }

    fun showKpiDetailAlert(title: String, message: String) {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(R.string.common_close_button
            ) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // The predicate checks itemCount before isHeader so that an empty adapter is never asked
        // about a position.
        recyclerView.addItemDecoration(
            StubLineDecorator(
                context
            ) { _, position: Int ->
                adapter.itemCount > 0 && adapter.isHeader(position)
            })
        // RecyclerView draws decorations in the order they are added, so the sticky headers are
        // drawn after the stub lines.
        recyclerView.addItemDecoration(StickHeaderItemDecoration(recyclerView, adapter))
    }

    override fun onEmpty() {
        super.onEmpty()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
    }

    /**
     * The presenter's arguments must be set before the title is read.
     */
    override fun getTitle(): String? {
        return presenter.arguments.title
    }

    /**
     * Both this and addData hand the list unchanged to the adapter method of the same name.
     */
    fun setData(kpiList: List<KpiDetailsItem>) {
        adapter.setData(kpiList)
    }

    fun addData(kpiList: List<KpiDetailsItem>) {
        adapter.addData(kpiList)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
