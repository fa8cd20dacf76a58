/*
 * Binds the e-mail verification presenter, view and interactor into one portrait-only screen under
 * the auth router; it takes no arguments of its own type.
 */
package com.elberex.authorization.screens.email

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED)
class EmailScreen @Inject constructor(
    presenter: EmailPresenter,
    view: EmailAndroidView,
    interactor: EmailInteractor
) : Screen<AuthRouter, EmailPresenter, EmailAndroidView, EmailInteractor, ScreenArguments>(presenter, view, interactor)
