/*
 * Wires the interactive catalog screen through injection, combining its presenter, WebView-based
 * view, dedicated interactor and InteractiveCatalogArguments; the ScreenOptions annotation sets
 * the lockNavigationDrawer option to ENABLED for this screen.
 */
package com.elberex.info.screens.interactive

import com.elberex.info.InfoRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
class InteractiveCatalogAndroidScreen @Inject constructor(
    presenter: InteractiveCatalogPresenter,
    view: InteractiveCatalogAndroidView,
    interactor: InteractiveCatalogInteractor
) : Screen<InfoRouter,
        InteractiveCatalogPresenter,
        InteractiveCatalogAndroidView,
        InteractiveCatalogInteractor,
        InteractiveCatalogArguments>(presenter, view, interactor)
