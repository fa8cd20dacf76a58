/*
 * Binds the password-setting presenter, view and interactor into one screen under the auth router,
 * typed to take EditPasswordArguments and kept in portrait.
 */
package com.elberex.authorization.screens.edit_password

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED)
class EditPasswordScreen @Inject constructor(
    presenter: EditPasswordPresenter,
    view: EditPasswordAndroidView,
    interactor: EditPasswordInteractor
) : Screen<AuthRouter, EditPasswordPresenter, EditPasswordAndroidView, EditPasswordInteractor, EditPasswordArguments>(presenter, view, interactor)
