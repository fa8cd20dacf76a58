/*
 * Builds the region picker from a presenter, view and interactor taken from the application's
 * assembly, typed to the auth router and the region arguments. Its screen options lock the screen
 * to portrait and turn off the action bar.
 */
package com.elberex.authorization.screens.info.region

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class InfoRegionDropDownScreen : Screen<AuthRouter,
        InfoRegionDropDownPresenter,
        InfoRegionDropDownView,
        InfoRegionDropDownInteractor, InfoRegionDropDownArguments>(
    BaseApp.getApplication().assembly.getInstance(InfoRegionDropDownPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(InfoRegionDropDownView::class.java),
    BaseApp.getApplication().assembly.getInstance(InfoRegionDropDownInteractor::class.java)
)
