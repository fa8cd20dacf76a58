package com.elberex.results.screens.kpi.category.tablet

import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.kpi.category.KpiCategoriesInteractor
import com.elberex.results.screens.kpi.category.KpiCategoriesPresenter
import com.elberex.results.screens.kpi.category.KpiCategoriesView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/** The KPI page of the results on tablets. */
class KpiTabletScreen @Inject constructor(
    presenter: KpiCategoriesPresenter,
    view: KpiCategoriesView,
    interactor: KpiCategoriesInteractor
) : Screen<ResultsAndroidRouter, KpiCategoriesPresenter, KpiCategoriesView, KpiCategoriesInteractor, ScreenArguments>(
    presenter, view, interactor
)
