/*
 * Combines the login presenter, view and interactor into one screen that routes through AuthRouter
 * and takes no screen-specific arguments.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * The screen option keeps this screen in portrait orientation.
 */
@ScreenOptions(forcePortrait = OptionValue.ENABLED)
class LoginAndroidScreen
@Inject constructor(
    presenter: LoginPresenter,
    view: LoginAndroidView,
    interactor: LoginInteractor,
) : Screen<AuthRouter, LoginPresenter, LoginAndroidView, LoginInteractor, ScreenArguments>(presenter, view, interactor)
