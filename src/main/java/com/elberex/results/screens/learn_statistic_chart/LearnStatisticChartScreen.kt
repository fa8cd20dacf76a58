/*
 * Joins the chart presenter, its Android view and the shared course-statistic interactor into one
 * screen typed by the course-statistic arguments; StatTabletScreen assembles it for tab 2.
 */
package com.elberex.results.screens.learn_statistic_chart

import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsInteractor
import com.elberex.screens.Screen
import javax.inject.Inject

class LearnStatisticChartScreen @Inject constructor(
    presenter: LearnStatisticChartPresenter,
    view: LearnStatisticChartAndroidView,
    interactor: LearnStatisticDetailsInteractor
) : Screen<ResultsAndroidRouter, LearnStatisticChartPresenter, LearnStatisticChartAndroidView, LearnStatisticDetailsInteractor, LearnStatisticDetailsArguments>(
    presenter, view, interactor
)
