/*
 * Assembles the city drop-down screen: the presenter, view and interactor are each taken from the
 * application's assembly when the screen is built, and it runs under AuthRouter with
 * InfoCityDropDownArguments.
 */
package com.elberex.authorization.screens.info.city

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

/**
 * The screen is locked to portrait and hides the action bar; the view supplies its own toolbar for
 * the title and close button.
 */
@ScreenOptions(
    forcePortrait = OptionValue.ENABLED,
    hasActionBar = OptionValue.DISABLED
)
class InfoCityDropDownScreen :
    Screen<AuthRouter, InfoCityDropDownPresenter, InfoCityDropDownView, InfoCityDropDownInteractor, InfoCityDropDownArguments>(
        BaseApp.getApplication().getAssembly().getInstance(InfoCityDropDownPresenter::class.java),
        BaseApp.getApplication().getAssembly().getInstance(InfoCityDropDownView::class.java),
        BaseApp.getApplication().getAssembly().getInstance(InfoCityDropDownInteractor::class.java)
    )
