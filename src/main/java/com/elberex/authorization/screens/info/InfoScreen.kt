/*
 * Binds the info presenter, view and interactor into one screen under the auth router, kept in
 * portrait, with no arguments of its own type.
 */
package com.elberex.authorization.screens.info

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED)
class InfoScreen @Inject constructor(
    presenter: InfoPresenter,
    view: InfoAndroidView,
    interactor: InfoInteractor
) : Screen<AuthRouter, InfoPresenter, InfoAndroidView, InfoInteractor, ScreenArguments>(presenter, view, interactor)
