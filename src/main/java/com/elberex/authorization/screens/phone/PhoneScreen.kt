/*
 * Binds the phone verification presenter, view and interactor into one portrait-only screen under
 * the auth router; it takes no arguments of its own type.
 */
package com.elberex.authorization.screens.phone

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED)
class PhoneScreen @Inject constructor(
    presenter: PhonePresenter,
    view: PhoneAndroidView,
    interactor: PhoneInteractor
) : Screen<AuthRouter, PhonePresenter, PhoneAndroidView, PhoneInteractor, ScreenArguments>(presenter, view, interactor)
