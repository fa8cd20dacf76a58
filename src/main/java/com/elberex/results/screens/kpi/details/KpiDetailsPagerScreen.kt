package com.elberex.results.screens.kpi.details

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/** The operations of one KPI indicator, paged as the list scrolls. */
class KpiDetailsPagerScreen @Inject constructor(
    presenter: KpiDetailsPresenter,
    view: KpiDetailsView,
    interactor: KpiDetailsInteractor
) : Screen<ResultsAndroidRouter, KpiDetailsPresenter, KpiDetailsView, KpiDetailsInteractor, KpiDetailsScreenArguments>(
    presenter, view, interactor
)
