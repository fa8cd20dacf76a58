/*
 * Shows an interactive catalog page. It loads the category by id, picks the desktop or mobile HTML
 * file depending on tablet mode, and then either loads that file into the view or leaves the
 * screen when it is offline or short on space. File loading runs as an Rx task wrapped in a
 * progress fade, while view counting and reloads use coroutines on a job owned by the presenter.
 * On destroy, the download is disposed, and a file that was not already present at start is
 * deleted in the background.
 */
package com.elberex.info.screens.interactive

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ApiFile
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.info.InfoRouter
import com.elberex.info.data.local.InfoCategory
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InteractiveCatalogPresenter @Inject constructor(
        @IsTablet
        private val isTablet: Boolean,
        private val intercomActionsProvider: IntercomActionsProvider
) : BaseDetailsPresenter<InfoRouter, InteractiveCatalogAndroidView, InteractiveCatalogInteractor, InteractiveCatalogArguments>(), CoroutineScope {
    private val mainThreadScheduler: Scheduler
    private var catalog: InfoCategory? = null
    private var downloadDisposable: Disposable? = null
    private var htmlApiFile: ApiFile? = null
    /**
     * Set in onDataLoaded from interactor.isDownloaded for the chosen file. When false, destroy
     * deletes the file again.
     */
    private var isLoadedAtStart = false

    private val job = Job()

    /**
     * All launches from this presenter share one parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    init {
        mainThreadScheduler = BaseApp.getApplication().assembly.getInstance(Scheduler::class.java)
    }

    /**
     * Once the view reports the HTML is loaded, the view counter is updated.
     */
    fun onHtmlLoaded() {
        sendView()
    }

    override fun destroy() {

        view.fadeOutProgress()

        downloadDisposable?.let {
            if (!it.isDisposed)
                it.dispose()
        }
        // cancelChildren keeps the parent job active. Calling cancel() instead would stop the
        // delete launch below from ever starting.
        job.cancelChildren()
        if (!isLoadedAtStart) {
            launch(Dispatchers.IO) {
                htmlApiFile?.apply {
                    interactor.deleteFile(url)
                }
            }
        }
    }

    public override fun showed() {
        super.showed()
        intercomActionsProvider.hideNotifications()
    }

    public override fun hided() {
        super.hided()
        intercomActionsProvider.showNotifications()
    }

    override fun loadData(): Boolean {
        catalog = interactor.getInteractive(arguments.id)
        // True only when both the catalog and its html block exist.
        return catalog?.html != null
    }

    override fun onDataLoaded() {
        super.onDataLoaded()

        htmlApiFile =
            if (isTablet) catalog?.html?.desktop
            else catalog?.html?.mobile

        view.setTitle(catalog?.title)

        isLoadedAtStart = htmlApiFile?.let {
            interactor.isDownloaded(it.url, it.size)
        } ?: false

        // Free space is checked only for files not already downloaded. Without enough space the
        // screen closes before any load starts.
        if (!isLoadedAtStart && htmlApiFile?.let { !interactor.hasFreeSpace(it.size) } == true) {
            view.showNoFreeSpaceToast()
            router.back()
            return
        }

        if (!interactor.isOnline() && !isLoadedAtStart) {
            view.showNeedDownloadDialog()
            back()
        } else {
            // With no file for this device type, the url is null and the size falls back to 0.
            downloadDisposable = interactor.fileLoadTask(htmlApiFile?.url, htmlApiFile?.size ?: 0)
                .subscribeOn(Schedulers.io())
                .observeOn(mainThreadScheduler)
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { s, t ->
                    if (t != null) {
                        view.showUnzipErrorToast()
                    } else {
                        view.setHtmlFile(s)
                    }
                }
        }
    }

    override fun receiveData() {
        launch(coroutineContext) {
            val id = arguments.id
            val listener = MainThreadEmitBuilder<InfoCategory?>()
                .onCompleted { onReceiveSuccess() }
                .onError { onReceiveFailed() }
                .build()
            interactor.reloadInteractive(id, listener)
        }
    }

    private fun sendView() {
        launch(coroutineContext) {
            val id = arguments.id
            // Switching to IO keeps the view-count update off the main dispatcher.
            withContext(Dispatchers.IO) {
                interactor.updateViews(id)
            }
        }
    }
}
