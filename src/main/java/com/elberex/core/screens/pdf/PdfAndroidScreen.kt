/*
 * Combines the PDF presenter, view and interactor into one screen that locks the navigation drawer
 * and passes back presses to the presenter.
 */
package com.elberex.core.screens.pdf

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
        lockNavigationDrawer = OptionValue.ENABLED
)
class PdfAndroidScreen @Inject constructor(
        presenter: PdfPresenter,
        view: PdfAndroidView,
        interactor: PdfInteractor) : Screen<BaseRouter, PdfPresenter, PdfAndroidView, PdfInteractor, PdfArguments>(presenter, view, interactor) {

    /**
     * Always returns true, after the presenter has had a chance to delete a copy it downloaded.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return true
    }

}
