/*
 * Wires HtmlPresenter, HtmlAndroidView and HtmlInteractor into one injectable screen that takes
 * HtmlArguments, with the same drawer-lock option as its presenter.
 */
package com.elberex.core.screens.presentation.html

import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.routing.RouterWrapper

import javax.inject.Inject

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
class HtmlScreen @Inject constructor(presenter: HtmlPresenter, view: HtmlAndroidView, interactor: HtmlInteractor)
    : Screen<RouterWrapper, HtmlPresenter, HtmlAndroidView, HtmlInteractor, HtmlArguments>(presenter, view, interactor)
