/*
 * Binds the questionnaire presenter, view and interactor into one screen that takes
 * FormsArguments, kept in portrait and shown without an action bar; it is visible only inside this
 * module.
 */
package com.elberex.authorization.screens.form

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
internal class FormScreen @Inject constructor(
    presenter: FormPresenter,
    view: FormAndroidView,
    interactor: FormInteractor
) : Screen<AuthRouter, FormPresenter, FormAndroidView, FormInteractor, FormsArguments>(presenter, view, interactor)
