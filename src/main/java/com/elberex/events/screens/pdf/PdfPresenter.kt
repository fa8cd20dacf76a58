/*
 * Drives the PDF screen. When the view is created, it reads the sharing setting and asks the
 * interactor to fetch the PDF, then on the main thread either shows the file or reports the error.
 * Any failure, whether from the fetch or from the viewer's own callbacks, shows an out-of-memory
 * dialog or an error toast and then navigates back. Share visibility follows the allow_pdf_sharing
 * setting read in viewCreated, so onMenuPrepare calls made before then keep the item hidden.
 */
package com.elberex.events.screens.pdf

import com.elberex.core.providers.SharePdfProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.events.EventsRouter
import com.elberex.screens.types.base.presenter.Presenter

import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

class PdfPresenter @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val sharePdfProvider: SharePdfProvider
) : Presenter<EventsRouter, PdfAndroidView, PdfInteractor, PdfArguments>() {

    private var allowPdfShare = false

    override fun viewCreated() {
        allowPdfShare = configurationManager.settings["allow_pdf_sharing"].toBoolean()
        addDisposable(interactor
                .loadPdfFile(arguments.pdf)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe({
                    // The menu is refreshed here because the menu may have been prepared before
                    // allowPdfShare was read.
                    onMenuPrepare()
                    view.showPdf(it)
                }, {
                    onPdfError(it)
                }))
    }

    fun onLoad() {
        view.fadeOutProgress()
    }

    fun onPdfError(t: Throwable?) {
        t?.printStackTrace()

        if (t is OutOfMemoryError) {
            view.showOutOfMemoryError()
        } else {
            view.showErrorToast()
        }

        router.back()
    }

    fun onBackPressed() {
        interactor.deletePdfFile(arguments.pdf.url)
    }

    fun onMenuPrepare() {
        if (allowPdfShare) {
            view.showShareMenuItem()
        } else {
            view.hideShareMenuItem()
        }
    }

    fun onShareClick() {
        arguments.pdf.url?.let { sharePdfProvider.sharePdf(arguments.pdf.name, it) }
    }
}
