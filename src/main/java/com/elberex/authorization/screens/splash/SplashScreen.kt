/*
 * Binds the splash presenter, view and interactor into one screen for the auth router. The screen
 * is held in portrait and has no action bar, and it takes the base ScreenArguments type.
 */
package com.elberex.authorization.screens.splash

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class SplashScreen @Inject constructor(
    presenter: SplashPresenter,
    view: SplashAndroidView,
    interactor: SplashInteractor
) : Screen<AuthRouter, SplashPresenter, SplashAndroidView, SplashInteractor, ScreenArguments>(presenter, view, interactor)
