/*
 * Defines the access-code screen. It binds the injected presenter, view and interactor through the
 * generic Screen base, and it is locked to portrait with no action bar. Back navigation is gated
 * by a mutable flag.
 */
package com.elberex.common.modules.screens

import com.elberex.core.module.accesscode.modules.AccessCodeRouter
import com.elberex.core.module.accesscode.modules.screens.AccessCodeInteractor
import com.elberex.core.module.accesscode.modules.screens.AccessCodePresenter
import com.elberex.core.module.accesscode.modules.screens.AccessCodeView
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class AccessCodeScreen @Inject
constructor(presenter: AccessCodePresenter,
            view: AccessCodeView,
            interactor: AccessCodeInteractor)
    : Screen<AccessCodeRouter, AccessCodePresenter, AccessCodeView, AccessCodeInteractor, AccessCodeScreenArguments>(presenter, view, interactor) {

    // Starts false, so canGoBack answers false until a caller sets this to true.
    var canGoBack = false

    override fun canGoBack(): Boolean {
        // While the flag is false, every call first forwards to the presenter's onExitClick and
        // then returns false.
        if (!canGoBack) {
            presenter.onExitClick()
        }

        return canGoBack
    }

}
