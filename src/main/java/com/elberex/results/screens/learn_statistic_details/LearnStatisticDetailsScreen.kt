/*
 * Joins the statistic details presenter, its Android view and the interactor that reads courses
 * from the learn store into one screen, typed by the same arguments as the tab screens.
 */
package com.elberex.results.screens.learn_statistic_details

import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.dual_learn_stat_common.LearnStatisticDetailsArguments
import com.elberex.screens.Screen
import javax.inject.Inject

class LearnStatisticDetailsScreen @Inject constructor(
    presenter: LearnStatisticDetailsPresenter,
    view: LearnStatisticDetailsAndroidView,
    interactor: LearnStatisticDetailsInteractor
) : Screen<ResultsAndroidRouter, LearnStatisticDetailsPresenter, LearnStatisticDetailsAndroidView, LearnStatisticDetailsInteractor, LearnStatisticDetailsArguments>(
    presenter, view, interactor
)
