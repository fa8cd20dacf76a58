/*
 * Joins the time presenter, its Android view and the shared course-statistic interactor into one
 * screen typed by the course-statistic arguments; StatTabletScreen assembles it for tab 1.
 */
package com.elberex.results.screens.learn_statistic_time

import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsInteractor
import com.elberex.screens.Screen
import javax.inject.Inject

class LearnStatisticTimeScreen @Inject constructor(
    presenter: LearnStatisticTimePresenter,
    view: LearnStatisticTimeAndroidView,
    interactor: LearnStatisticDetailsInteractor
) : Screen<ResultsAndroidRouter, LearnStatisticTimePresenter, LearnStatisticTimeAndroidView, LearnStatisticDetailsInteractor, LearnStatisticDetailsArguments>(
    presenter, view, interactor
)
