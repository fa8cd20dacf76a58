/*
 * Gates back navigation. While canGoBack is false, a back is refused and instead starts the
 * presenter's finish handshake. The presenter's back sets the flag true before leaving.
 */
package com.elberex.core.screens.presentation.scorm

import com.elberex.screens.Screen
import com.elberex.screens.routing.RouterWrapper

import javax.inject.Inject

class ScormScreen @Inject constructor(
        presenter: ScormPresenter,
        view: ScormAndroidView,
        interactor: ScormInteractor
) : Screen<RouterWrapper, ScormPresenter, ScormAndroidView, ScormInteractor, ScormArguments>(presenter, view, interactor) {

    var canGoBack: Boolean = false

    override fun canGoBack(): Boolean {
        if (!canGoBack) {
            presenter.onBackPressed()
        }
        return canGoBack
    }
}
