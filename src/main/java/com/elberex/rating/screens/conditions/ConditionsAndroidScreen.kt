/*
 * Wires the conditions presenter, view and interactor into the generic screen base, typed to the
 * rating router and conditions arguments. The annotation turns off the action bar, so closing goes
 * through the presenter's onCloseClick.
 */
package com.elberex.rating.screens.conditions

import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class ConditionsAndroidScreen @Inject constructor(
    presenter: ConditionsPresenter,
    view: ConditionsAndroidView,
    interactor: ConditionsInteractor
) : Screen<RatingAndroidRouter, ConditionsPresenter, ConditionsAndroidView, ConditionsInteractor, ConditionsArguments>(presenter, view, interactor)
