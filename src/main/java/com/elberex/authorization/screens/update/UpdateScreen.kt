/*
 * Assembles the update screen for the auth router, held in portrait. It uses the plain base
 * Interactor, since the presenter does its work through the context service and its arguments.
 */
package com.elberex.authorization.screens.update

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED)
class UpdateScreen @Inject constructor(
    presenter: UpdatePresenter,
    view: UpdateAndroidView,
    interactor: Interactor
) : Screen<AuthRouter, UpdatePresenter, UpdateAndroidView, Interactor, UpdateArguments>(presenter, view, interactor)
