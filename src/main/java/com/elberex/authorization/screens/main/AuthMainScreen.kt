/*
 * Binds the main auth presenter and view, together with the plain base Interactor, into one screen
 * under the auth router, kept in portrait and shown without an action bar.
 */
package com.elberex.authorization.screens.main

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class AuthMainScreen @Inject constructor(
    presenter: AuthMainPresenter,
    view: AuthMainAndroidView,
    interactor: Interactor
) : Screen<AuthRouter, AuthMainPresenter, AuthMainAndroidView, Interactor, ScreenArguments>(presenter, view, interactor)
