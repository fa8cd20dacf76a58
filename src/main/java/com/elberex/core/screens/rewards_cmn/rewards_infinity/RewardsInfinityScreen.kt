/*
 * Joins the paged-list presenter, view and interactor into one screen that takes
 * RewardsInfinityScreenArguments.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class RewardsInfinityScreen @Inject constructor(
    presenter: RewardsInfinityPresenter,
    view: RewardsInfinityView,
    interactor: RewardsInfinityInteractor
) : Screen<BaseRouter, RewardsInfinityPresenter, RewardsInfinityView, RewardsInfinityInteractor, RewardsInfinityScreenArguments>(presenter, view, interactor)
