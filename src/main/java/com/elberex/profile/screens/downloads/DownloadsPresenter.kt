/*
 * Runs the downloads list screen. It loads rows from the interactor on an IO thread, shows them,
 * and keeps each row in step with download events while the screen is visible. Each download
 * callback finds the row holding the same Downloadable and has the interactor refresh its status
 * and progress. It then redraws either that single row or the whole list. User actions go through
 * view dialogs before reaching the interactor, and showed/hided bracket the period in which this
 * presenter is registered for events.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.screens.downloads.adapter.OnDownloadableClickListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadsPresenter : ListPresenter<ProfileAndroidRouter, DownloadsAndroidView, DownloadsInteractor, ScreenArguments>(),
    DownloadProgressListener,
    OnDownloadableClickListener,
    CoroutineScope {

    /**
     * Rows currently shown. They are cleared and refilled on each refresh and searched by every
     * download callback. The same list instance is handed to the view.
     */
    private var downloads: MutableList<ComponentData> = mutableListOf()

    private val analyticService: ProfileAnalyticService = BaseApp.getApplication().assembly.getInstance(ProfileAnalyticService::class.java)

    /**
     * The SupervisorJob keeps one failed child coroutine from cancelling the others. hided cancels
     * only the children, so the scope can launch again after the screen is shown once more.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun onStart(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    override fun onComplete(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
        // The state update above is only launched, so it may still be pending when this full
        // redraw runs.
        view.refreshAll()
    }

    override fun onStop(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        getComponentForDownloadable(downloadable)?.let { downloadComponent ->
            (downloadComponent.data[ProgressComponent::class.java] as? ProgressComponent)?.count = progress.toFloat()
            interactor.updateDownloadProgress(downloadComponent)
            updateDownloadableView(downloadComponent)
        }
    }

    override fun onRemove(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        updateDownloadableState(downloadable)
    }

    override fun showed() {
        super.showed()
        // Events arriving before the launched load fills the list find no row and are skipped.
        onRefresh()
        interactor.registerDownloadsListener(this)
    }

    override fun hided() {
        super.hided()
        // Pending refresh and state coroutines are cancelled so they do not update the view after
        // it is hidden.
        coroutineContext.cancelChildren()
        interactor.unregisterDownloadsListener(this)
    }

    override fun onRefresh() {
        super.onRefresh()
        try {
            // The list is cleared on the main thread before the IO fetch. Until addAll runs,
            // callbacks find no rows.
            launch(coroutineContext) {
                downloads.clear()
                downloads.addAll(withContext(Dispatchers.IO) { interactor.downloads })
                view.setDownloads(downloads)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun getComponentForDownloadable(downloadable: Downloadable): ComponentData? {
        // Rows are matched by Downloadable equality. If several rows match, only the first is
        // used.
        return downloads.firstOrNull { (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable == downloadable }
    }

    private fun updateDownloadableState(downloadable: Downloadable) {
        try {
            launch(coroutineContext) {
                // The status is read before the interactor updates the row, so it can be compared
                // with the status afterwards.
                var oldStatus: DownloadStatus? = null
                val component = downloads.firstOrNull { (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable == downloadable }
                val componentData = withContext(Dispatchers.IO) {
                    component?.let {
                        oldStatus = (component.data[DownloadStatusComponent::class.java] as? DownloadStatusComponent)?.status
                        // This calls the ComponentData overload below, not this method again.
                        updateDownloadableState(it)
                    }
                    component
                }

                componentData?.let {
                    // For example, DOWNLOADING to DOWNLOADED triggers refreshAll. A row whose
                    // oldStatus was null always takes the single-row path.
                    val newStatus = (it.data[DownloadStatusComponent::class.java] as? DownloadStatusComponent)?.status

                    // Moving into or out of the downloaded state changes the list layout, so redraw everything
                    if (oldStatus != null && oldStatus != newStatus && (oldStatus == DownloadStatus.DOWNLOADED || newStatus == DownloadStatus.DOWNLOADED)) {
                        view.refreshAll()
                    } else {
                        updateDownloadableView(it)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Rows missing an id or a type string are ignored. Type strings not listed below do
        // nothing.
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val type = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: return

        when(type) {
            "learning_programs" -> router.startLearningProgramScreen(id)
            "trainings" -> router.startCourseScreen(id)
        }
    }

    override fun onDownloadClick(component: ComponentData) {
        // The online check comes first. download then checks free space separately.
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }

        (component.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
            view.showNetworkWarningDialog {
                // Quality is asked for only when a QualityDownloadable has status NONE. Any other
                // status goes straight to download with whatever quality it already has.
                if (downloadable is QualityDownloadable) {
                    val status = (component.data[DownloadStatusComponent::class.java] as? DownloadStatusComponent)?.status

                    if (status == DownloadStatus.NONE) {
                        view.showQualityDialog(downloadable) { quality ->
                            downloadable.setQuality(quality)
                            download(downloadable)
                        }
                    } else download(downloadable)
                } else download(downloadable)
            }
        }
    }

    override fun onRemoveDownload(component: ComponentData) {
        (component.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
            view.showRemoveDialog {
                analyticService.downloadsRemoveProgram()
                interactor.cancelDownloading(downloadable)
            }
        }
    }

    override fun onPauseDownload(component: ComponentData) {
        // This pauses the interactor's download without looking at the clicked row.
        interactor.pauseDownloading()
    }

    override fun onCancelDownload(component: ComponentData) {
        (component.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
            val title = (component.data[TitleComponent::class.java] as? TitleComponent)?.title.orEmpty()
            view.showCancelDialog(title) {
                interactor.cancelDownloading(downloadable)
                // After cancelling, the row of the interactor's current download, if there is one,
                // is refreshed.
                interactor.getCurrentDownloadable()?.let {
                    updateDownloadableState(it)
                }
            }
        }
    }

    override fun onRemoveFromQueueDownload(component: ComponentData) {
        (component.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
            view.showRemoveFromQueueDialog {
                interactor.cancelDownloading(downloadable)
                interactor.getCurrentDownloadable()?.let {
                    updateDownloadableState(it)
                }
            }
        }
    }

    fun download(downloadable: Downloadable) {
        if (!interactor.hasFreeSpace(downloadable.getSize())) {
            view.showNoFreeSpaceToast()
            return
        }

        // Downloading the current item again resumes it instead of starting over. Only a new start
        // is sent to analytics.
        if (interactor.getCurrentDownloadable() == downloadable) {
            interactor.resumeDownloading()
        } else {
            analyticService.downloadsStartDownloadProgram()
            interactor.downloadTraining(downloadable)
        }

        // The row is refreshed right away instead of waiting for onStart.
        updateDownloadableState(downloadable)
    }

    /**
     * The interactor refreshes status first, then progress. This runs inside the IO block of the
     * Downloadable overload, which reads the new status back from the same row.
     */
    private fun updateDownloadableState(componentData: ComponentData) {
        interactor.updateDownloadableState(componentData)
        interactor.updateDownloadProgress(componentData)
    }

    /**
     * Rows without an AdapterPositionComponent are not redrawn.
     */
    fun updateDownloadableView(component: ComponentData) {
        (component.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position?.let { pos ->
            view.refreshItem(pos)
        }
    }
}
