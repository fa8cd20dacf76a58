package com.elberex.rating.screens.conditions

import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/** On tablets the rules show over the rating; a tap beside them closes them. */
class ConditionsTabletAndroidScreen @Inject constructor(
    presenter: ConditionsPresenter,
    view: ConditionsAndroidView,
    interactor: ConditionsInteractor
) : Screen<RatingAndroidRouter, ConditionsPresenter, ConditionsAndroidView, ConditionsInteractor, ConditionsArguments>(presenter, view, interactor)
