package com.elberex.authorization.screens.restore

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED)
class RestoreEmailScreen @Inject constructor(
    presenter: RestoreEmailPresenter,
    view: RestoreCommonAndroidView,
    interactor: RestoreInteractor
) : Screen<AuthRouter, RestoreEmailPresenter, RestoreCommonAndroidView, RestoreInteractor, RestoreArguments>(presenter, view, interactor) {

    /**
     * Back goes through the presenter, which forgets what was not sent and returns to the login.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return false
    }
}
