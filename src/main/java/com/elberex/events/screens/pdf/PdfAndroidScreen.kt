/*
 * Screen for viewing an event file, with the navigation drawer lock option enabled; canGoBack
 * always calls presenter.onBackPressed and then returns true.
 */
package com.elberex.events.screens.pdf

import com.elberex.events.EventsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
class PdfAndroidScreen @Inject constructor(
    presenter: PdfPresenter,
    view: PdfAndroidView,
    interactor: PdfInteractor
) : Screen<EventsRouter, PdfPresenter, PdfAndroidView, PdfInteractor, PdfArguments>(presenter, view, interactor) {

    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return true
    }
}
