/*
 * Binds the license presenter, view and interactor into one screen under the auth router, kept in
 * portrait and taking no arguments of its own type.
 */
package com.elberex.authorization.screens.license

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED)
class LicenseScreen @Inject constructor(
    presenter: LicensePresenter,
    view: LicenseAndroidView,
    interactor: LicenseInteractor
) : Screen<AuthRouter, LicensePresenter, LicenseAndroidView, LicenseInteractor, ScreenArguments>(presenter, view, interactor)
