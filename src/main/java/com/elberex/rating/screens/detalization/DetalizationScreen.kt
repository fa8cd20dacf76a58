/*
 * Wires the detalization presenter, view and interactor into a screen under the rating router,
 * taking DetalizationArguments with the user id.
 */
package com.elberex.rating.screens.detalization

import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class DetalizationScreen @Inject constructor(
    presenter: DetalizationPresenter,
    view: DetalizationView,
    interactor: DetalizationInteractor
) : Screen<RatingAndroidRouter, DetalizationPresenter, DetalizationView, DetalizationInteractor, DetalizationArguments>(
    presenter, view, interactor
)
