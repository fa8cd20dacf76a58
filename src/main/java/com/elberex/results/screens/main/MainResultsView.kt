/*
 * Drives the results pager: it selects pages by index or by tab key through the screen's lookup
 * map. It also tells the presenter when a KPI page becomes current, so the presenter can send the
 * analytics event.
 */
package com.elberex.results.screens.main

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.core.screens.PagerAndroidView
import com.elberex.results.ResultsModuleDescription
import com.elberex.results.screens.kpi.category.KpiCategoriesScreen
import com.elberex.results.screens.kpi.category.tablet.KpiTabletScreen

import javax.inject.Inject

class MainResultsView @Inject constructor(
        private val moduleDescription: ResultsModuleDescription,
        @IsTablet private val isTablet: Boolean
) : PagerAndroidView<MainResultsPresenter>() {

    override fun getTitle() = moduleDescription.title

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        // Tablets and phones use different KPI page classes, so the check matches the one this
        // form factor builds.
        val currentScreen = if (isTablet) {
            val screen = screen as PagerAndroidScreen<*, *, *, *, *>

            screen.screens[position] is KpiTabletScreen
        } else {
            val screen = screen as PagerAndroidScreen<*, *, *, *, *>

            screen.screens[position] is KpiCategoriesScreen
        }
        if (currentScreen) presenter.kpiTabSelected()
    }

    fun showTab(index: Int) {
        pagerView.currentItem = index
    }

    fun showTabFromString(tab: String) {
        // Does nothing when the owning screen is not a MainResultScreen, and an unknown key falls
        // back to the first page.
        val mainResultScreen = screen as? MainResultScreen ?: return
        val index = mainResultScreen.tabStringToScreenIndex[tab]

        showTab(index ?: 0)
    }

    fun showKpiTab() {
        // Skipped while the adapter has no pages.
        if (pagerAdapter.count > 0) {
            // The jump to the KPI page is not animated; without a KPI page nothing changes.
            pagerView.setCurrentItem((screen as MainResultScreen).tabStringToScreenIndex["kpi"] ?: return, false)
        }
    }
}
