/*
 * Declares the drop-down form screen, building it from a presenter, view and interactor taken from
 * the application's assembly at construction time.
 */
package com.elberex.authorization.screens.form_dropdown

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

/**
 * Portrait is forced and the action bar disabled, so the view's own toolbar handles the title,
 * menu and close navigation.
 */
@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class FormDropDownScreen : Screen<AuthRouter, FormDropDownPresenter, FormDropDownView, FormDropDownInteractor, FormDropDownArguments>(
        BaseApp.getApplication().assembly.getInstance(FormDropDownPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(FormDropDownView::class.java),
        BaseApp.getApplication().assembly.getInstance(FormDropDownInteractor::class.java)
)
