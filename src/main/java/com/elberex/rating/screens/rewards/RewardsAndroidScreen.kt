/*
 * Wires the rewards presenter, view and interactor into a screen under the rating router, taking
 * RewardsArgument with the user id.
 */
package com.elberex.rating.screens.rewards

import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class RewardsAndroidScreen @Inject constructor(
    presenter: RewardsPresenter,
    view: RewardsAndroidView,
    interactor: RewardsInteractor
) : Screen<RatingAndroidRouter, RewardsPresenter, RewardsAndroidView, RewardsInteractor, RewardsArgument>(presenter, view, interactor)
