/*
 * Joins the details presenter, view and interactor into one screen that takes
 * RewardDetailsArguments.
 */
package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class RewardDetailsScreen @Inject constructor(
    presenter: RewardDetailsPresenter,
    view: RewardDetailsView,
    interactor: RewardDetailsInteractor
) : Screen<BaseRouter, RewardDetailsPresenter, RewardDetailsView, RewardDetailsInteractor, RewardDetailsArguments>(presenter, view, interactor)
