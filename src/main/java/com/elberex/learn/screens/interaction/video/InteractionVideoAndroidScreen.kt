/*
 * Joins the interaction video presenter, view and interactor into one screen bound to the learn
 * router and the interaction video arguments type.
 */
package com.elberex.learn.screens.interaction.video

import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

/**
 * While this screen is shown, the navigation drawer stays locked and the display stays on.
 */
@ScreenOptions(
    lockNavigationDrawer = OptionValue.ENABLED,
    keepScreenOn = OptionValue.ENABLED
)
class InteractionVideoAndroidScreen @Inject constructor(
    presenter: InteractionVideoPresenter,
    view: InteractionVideoAndroidView,
    interactor: InteractionVideoInteractor
) : Screen<LearnAndroidRouter, InteractionVideoPresenter, InteractionVideoAndroidView, InteractionVideoInteractor, InteractionVideoScreenArguments>(
    presenter,
    view,
    interactor
)
