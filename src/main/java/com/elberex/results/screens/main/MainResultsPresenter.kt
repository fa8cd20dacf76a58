/*
 * Receives the results screen arguments, moves the view to the requested tab, and reports KPI tab
 * openings to analytics.
 */
package com.elberex.results.screens.main

import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

class MainResultsPresenter @Inject constructor(
        val analyticsService: ResultsAnalyticsService
) : Presenter<ResultsAndroidRouter,
        MainResultsView,
        MainResultsInteractor,
        MainResultsScreenArguments>() {

    override fun setArguments(arguments: MainResultsScreenArguments?) {
        super.setArguments(arguments)
        arguments?.tab?.let { view.showTabFromString(it) }
        // This runs after the tab jump, so a KPI filter overrides any tab key in the same
        // arguments.
        if (arguments?.isShowKpiTab() == true) {
            view.showKpiTab()
        }
    }

    fun kpiTabSelected() {
        analyticsService.sendKpiOpenEvent()
    }

}
