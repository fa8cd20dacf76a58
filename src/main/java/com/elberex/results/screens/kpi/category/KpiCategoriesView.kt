/*
 * Shows the KPI categories with swipe to refresh, and uses the KPI transactions placeholder as its
 * empty layout.
 */
package com.elberex.results.screens.kpi.category

import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.results.R
import com.elberex.results.services.dtos.KpiCategoryDto
import javax.inject.Inject

class KpiCategoriesView @Inject constructor() : ElberexListView<KpiCategoriesPresenter, KpiCategoriesAdapter>() {

    override fun createAdapter() = KpiCategoriesAdapter(presenter)

    override fun getEmptyViewLayoutId() = R.layout.layout_kpi_transactions_placeholder

    override fun isSwipeEnabled() = true

    override fun getTitle(): String = context.getString(R.string.myresults_kpi_tab_title)

    /**
     * The list is handed to the adapter, which replaces all rows.
     */
    fun setCategories(list: List<KpiCategoryDto>) = adapter.setCategories(list)

    /**
     * The notice is shown long, anchored on the root view.
     */
    fun showConnectionError() =
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
}
