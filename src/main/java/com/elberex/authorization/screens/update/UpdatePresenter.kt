/*
 * Drives the update screen from the update in its arguments and from download events of the
 * context service. On creation it registers itself as a download listener and picks the first
 * control from the package file state, and destroy unregisters it. Clicks start the download,
 * install the file or skip to the main module. Each listener callback switches the view to
 * progress, install or download.
 */
package com.elberex.authorization.screens.update

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.services.AuthContextInteractorService
import com.elberex.core.services.DownloadProgressListener
import com.elberex.downloadable.Downloadable
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * A newer version is offered: the user downloads its package and installs it, or goes on without it.
 */
class UpdatePresenter @Inject constructor(
    private val contextService: AuthContextInteractorService
) : Presenter<AuthRouter, UpdateAndroidView, Interactor, UpdateArguments>(), DownloadProgressListener {

    private val update get() = arguments.update

    override fun viewCreated() {
        super.viewCreated()
        view.setDescription(update.version, update.description)
        contextService.registerDownloadProgressListener(this)
        // Downloaded is checked first, so a finished file shows install even if the in-progress
        // flag is also set. A running download starts the bar at 0 until the next progress event.
        val state = contextService.getUpdateFileState(update.url, update.size)
        when {
            state.downloaded -> view.showInstall()
            state.inProgress -> view.showProgress(0)
            else -> view.showDownload()
        }
    }

    override fun destroy() {
        contextService.unregisterDownloadProgressListener(this)
        super.destroy()
    }

    fun onDownloadClick() {
        // Off Wi-Fi the user must confirm through the warning dialog, which then calls
        // startDownload.
        if (contextService.isConnectedWifi()) startDownload() else view.showNoWifiWarning()
    }

    fun startDownload() {
        view.showProgress(0)
        contextService.update(update.url, update.size)
    }

    fun onInstallClick() {
        if (contextService.canInstallApp()) {
            // The file path is read again at click time. When canInstallApp is false, the security
            // screen opens instead.
            router.startUpdateApk(contextService.getUpdateFileState(update.url, update.size).path)
        } else {
            router.showSecurityScreen()
        }
    }

    fun onSkipClick() {
        router.startMainModule()
    }

    override fun onStart(downloadable: Downloadable) {
        view.showProgress(0)
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        view.showProgress(progress)
    }

    /**
     * After the error message the download button comes back, so the user can try again.
     */
    override fun onError(downloadable: Downloadable, error: Throwable) {
        view.showDownloadError()
        view.showDownload()
    }

    override fun onComplete(downloadable: Downloadable) {
        view.showInstall()
    }

    override fun onStop(downloadable: Downloadable) {
        view.showDownload()
    }

    override fun onRemove(downloadable: Downloadable) {
        view.showDownload()
    }
}
