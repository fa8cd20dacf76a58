/*
 * Joins the KPI categories presenter, view and interactor into one results screen that takes plain
 * ScreenArguments.
 */
package com.elberex.results.screens.kpi.category

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class KpiCategoriesScreen @Inject constructor(
    presenter: KpiCategoriesPresenter,
    view: KpiCategoriesView,
    interactor: KpiCategoriesInteractor
) : Screen<ResultsAndroidRouter, KpiCategoriesPresenter, KpiCategoriesView, KpiCategoriesInteractor, ScreenArguments>(
    presenter, view, interactor
)
