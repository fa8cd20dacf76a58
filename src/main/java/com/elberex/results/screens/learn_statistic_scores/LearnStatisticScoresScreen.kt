/*
 * Joins the scores presenter, its Android view and the shared course-statistic interactor into one
 * screen typed by the course-statistic arguments; StatTabletScreen assembles it for tab 0.
 */
package com.elberex.results.screens.learn_statistic_scores

import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsInteractor
import com.elberex.screens.Screen
import javax.inject.Inject

class LearnStatisticScoresScreen @Inject constructor(
    presenter: LearnStatisticScoresPresenter,
    view: LearnStatisticScoresAndroidView,
    interactor: LearnStatisticDetailsInteractor
) : Screen<ResultsAndroidRouter, LearnStatisticScoresPresenter, LearnStatisticScoresAndroidView, LearnStatisticDetailsInteractor, LearnStatisticDetailsArguments>(
    presenter, view, interactor
)
