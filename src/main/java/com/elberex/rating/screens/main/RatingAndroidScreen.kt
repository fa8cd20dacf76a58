/*
 * Wires the rating list's presenter, view and interactor into a screen under the rating router; it
 * takes no specific arguments.
 */
package com.elberex.rating.screens.main

import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class RatingAndroidScreen @Inject constructor(
    presenter: RatingPresenter,
    view: RatingAndroidView,
    interactor: RatingInteractor
) : Screen<RatingAndroidRouter, RatingPresenter, RatingAndroidView, RatingInteractor, ScreenArguments>(presenter, view, interactor)
