/*
 * Runs the PDF screen. When the view is created, it reads the sharing setting, records whether a
 * local copy already existed, then fetches the file and hands it to the view. A failure while
 * fetching or rendering shows a toast and navigates back. Menu actions go to the share provider or
 * the share service. Showing the screen hides chat notifications and hiding it shows them again.
 */
package com.elberex.core.screens.pdf

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ApiFile
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.providers.SharePdfProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.share_screen.service.ShareContextInteractorService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import javax.inject.Inject

class PdfPresenter @Inject constructor(
        @MainThread private val mainThreadScheduler: Scheduler,
        private val configurationManager: ConfigurationManager,
        private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
        private val tracker: AnalyticTracker,
        private val sharePdfProvider: SharePdfProvider,
        private val intercomActionsProvider: IntercomActionsProvider
) : Presenter<BaseRouter, PdfAndroidView, PdfInteractor, PdfArguments>() {

    private val shareService: ShareContextInteractorService =
            BaseApp.getApplication().assembly.getInstance(ShareContextInteractorService::class.java)

    /**
     * Set in viewCreated. It stays false when the setting is absent or is not "true".
     */
    private var allowPdfShare: Boolean = false

    /**
     * Checked before loading, so onBackPressed deletes the local copy only if none existed when
     * this screen opened.
     */
    private var isDownloaded: Boolean = false

    override fun showed() {
        super.showed()
        intercomActionsProvider.hideNotifications()
    }

    override fun hided() {
        super.hided()
        intercomActionsProvider.showNotifications()
    }

    override fun viewCreated() {
        allowPdfShare = configurationManager.getSettings()["allow_pdf_sharing"]?.toBoolean() ?: false

        val url = arguments.url
        isDownloaded = interactor.getFile(url).exists()

        // On a fetch error, progress fades out here. On success, pdfLoaded or pdfLoadError fades
        // it out once the viewer finishes.
        addDisposable(
                interactor.getPdfFile(ApiFile(arguments.url, 0))
                        .observeOn(mainThreadScheduler)
                        .doOnSubscribe { view.fadeInProgress() }
                        .doOnError { view.fadeOutProgress() }
                        .subscribe({
                            // Applies menu visibility again now that allowPdfShare is known, which
                            // covers a menu prepared earlier.
                            onMenuPrepare()
                            view.showPdf(it)
                        }, {
                            view.showLoadErrorToast()
                            it.printStackTrace()
                            router.back()
                        })
        )
    }

    fun onMenuPrepare() {
        if (allowPdfShare) {
            view.showShareMenuItem()
        } else {
            view.hideShareMenuItem()
        }
    }

    fun onBackPressed() {
        // For example, a file first fetched by this screen is removed when leaving it, and a file
        // that was already stored is kept.
        if (!isDownloaded) interactor.deleteFile(arguments.url)
    }

    fun pdfLoaded() {
        view.fadeOutProgress()
        // The callback runs each time the viewer reports a successful load.
        arguments.callback?.invoke()
    }

    /**
     * Handles a file that was fetched but could not be rendered. Fetch failures go through the
     * subscribe error branch instead.
     */
    fun pdfLoadError() {
        view.fadeOutProgress()
        view.showLoadErrorToast()
        router.back()
    }

    fun onShareClick() {
        val module = screen.module
        // The analytics event is sent only when the module key equals learning_programs. Sharing
        // happens either way.
        if (moduleAvailabilityProvider.getModuleKey(module.id) == "learning_programs") {
            tracker.sendAction("lj_pdf_share_btn")
        }

        sharePdfProvider.sharePdf(arguments.title, arguments.url)
    }

    /** The service reports the saved copy from the media scanner's thread. */
    fun onSaveClick() = shareService.saveToDirectory(arguments.url, arguments.title) {
        // Switches to the main thread before touching the view.
        mainThreadScheduler.scheduleDirect { view.showSaveResult(it) }
    }

    fun onPrintClick() = shareService.printPdf(arguments.url, arguments.title)

    fun onEmailClick() = shareService.sendEmail(arguments.url, arguments.title)

}
