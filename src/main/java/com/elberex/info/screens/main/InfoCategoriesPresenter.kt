/*
 * Drives the screen that lists info categories. Each time the screen is shown, it reloads the
 * categories through the interactor, keeps them in categories, passes them to the view and
 * registers itself for download events; hided removes that registration. Download callbacks find
 * the matching category by its downloadable, ask the interactor to recompute its status and
 * progress, and then redraw either one row by its adapter position or the whole list. Clicks
 * arrive as an item plus an argument string, which selects a download action or opens the category
 * through the router. A category id in the arguments makes the first successful load open that
 * category once.
 */
package com.elberex.info.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.info.InfoConstants
import com.elberex.info.InfoRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.services.DownloadProgressListener
import com.elberex.info.services.InfoAnalitycService
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * isTablet is injected; on tablets, opening a plain category also marks it as selected in the
 * view.
 */
class InfoCategoriesPresenter @Inject constructor(@IsTablet private val isTablet: Boolean) :
        ListPresenter<InfoRouter, InfoCategoriesAndroidView, InfoCategoriesInteractor, MaterialsArguments>(),
        DownloadProgressListener, CoroutineScope, OnComponentClickListener {


    fun isTablet(): Boolean = isTablet

    /**
     * Both services are fetched from the application's assembly when the presenter is constructed,
     * rather than being injected.
     */
    private val analyticService: InfoAnalitycService = BaseApp.getApplication().assembly.getInstance(InfoAnalitycService::class.java)
    private val intercomActionsProvider: IntercomActionsProvider = BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)

    /**
     * Holds the categories from the last successful load. Download callbacks and clicks look
     * components up here, and their component maps are changed in place.
     */
    private var categories: MutableList<ComponentData> = mutableListOf()

    /**
     * Each read gives the Main dispatcher combined with a newly created Job, so coroutines
     * launched here resume on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendInfoModuleOpenEvent()
    }

    /**
     * Every show reloads the categories and registers this presenter for download progress events;
     * hided removes the registration made here.
     */
    override fun showed() {
        onRefresh()
        intercomActionsProvider.showNotifications()
        interactor.addDownloadProgressListener(this)
    }

    override fun onRefresh() {
        analyticService.startCategoriesLoadEvent()
        interactor.getCategories(
            MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { result, source ->
                    categories.clear()
                    // The list is replaced rather than merged, so later lookups see only
                    // components from the newest load.
                    categories.addAll(result)
                    view.setCategories(result)
                    // A pending category id from the arguments opens that category once. Arguments
                    // are cleared before the click, so a later refresh does not open it again.
                    arguments?.let {categoryId ->
                        categories.find {category ->
                            (category.data[IdComponent::class.java] as? IdComponent)?.id == categoryId.categoryId
                        }?.let {category ->
                            arguments = null
                            onCategoryClick(category)
                        }
                    }
                    // source.name tells the analytics checkpoint where the result came from.
                    analyticService.checkpointCategoriesLoadEvent(source.name)
                }.onError {

                }
                .onCompleted {
                    // Closes the load event opened by startCategoriesLoadEvent at the top of
                    // onRefresh.
                    analyticService.endCategoriesLoadEvent()
                }
                .build(), arrayOf())
    }

    override fun hided() {
        interactor.removeDownloadProgressListener(this)
    }

    fun onSearchClick() {
        router.startSearchScreen(InfoConstants.CATEGORY_ALL)
    }

    override fun onStart(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    /**
     * A finished download also redraws the whole list, on top of the state update, which may
     * itself redraw as well.
     */
    override fun onComplete(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
        view.refreshAll()
    }

    override fun onStop(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        // Progress is written into the component's ProgressComponent in place, so 42 becomes count
        // 42.0f. The component is then passed to the interactor and its row is redrawn. A
        // downloadable with no matching category is ignored.
        getComponentForDownloadable(downloadable)?.let {
            (it.data[ProgressComponent::class.java] as? ProgressComponent)?.count = progress.toFloat()
            interactor.updateDownloadProgress(it)
            updateDownloadableView(it)
        }
    }

    override fun onRemove(downloadable: Downloadable) {
        updateDownloadableState(downloadable)
    }

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        updateDownloadableState(downloadable)
    }

    /**
     * Records the category's old status, lets the interactor recompute status and progress, then
     * compares the old and new status to decide how much of the view to redraw.
     */
    private fun updateDownloadableState(downloadable: Downloadable) {
        try {
            launch(coroutineContext) {
                var oldStatus: DownloadStatus? = null
                // The lookup runs on Main and the interactor updates run on IO. The view calls that
                // follow run back on the Main dispatcher.
                val component = categories.find {
                    (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable == downloadable
                }
                if (component != null) {
                    oldStatus = (component.data[DownloadStatusComponent::class.java] as? DownloadStatusComponent)?.status

                    withContext(Dispatchers.IO) {
                        updateDownloadableState(component)
                    }
                }
                if (component != null) {
                    val newStatus = (component.data[DownloadStatusComponent::class.java] as? DownloadStatusComponent)?.status
                    // The whole list is redrawn only when the status really changed and one side
                    // of the change is DOWNLOADED, for example NONE to DOWNLOADED. An unchanged
                    // status, or a missing old status, redraws just that row.
                    if (oldStatus != null && oldStatus != newStatus
                            && (oldStatus == DownloadStatus.DOWNLOADED
                                    || newStatus == DownloadStatus.DOWNLOADED)) {
                        view.refreshAll()
                    } else {
                        updateDownloadableView(component)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Status is updated before progress. When this is called from the coroutine above, both calls
     * run on the IO dispatcher.
     */
    private fun updateDownloadableState(componentData: ComponentData) {
        interactor.updateDownloadableState(componentData)
        interactor.updateDownloadProgress(componentData)
    }

    /**
     * Rows that have no AdapterPositionComponent or no position are not redrawn.
     */
    private fun updateDownloadableView(componentData: ComponentData) {
        (componentData.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position?.let {
            view.refreshItem(it)
        }
    }

    /**
     * The argument string chooses the action; null or any other value opens the category.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        when(argument) {
            "download" -> onDownloadClick(item)
            "remove" -> onRemoveDownload(item)
            "pause" -> onPauseDownload(item)
            "cancel" -> onCancelDownload(item)
            "remove_queue" -> onRemoveFromQueueDownload(item)
            else -> onCategoryClick(item)
        }
    }

    private fun onDownloadClick(item: ComponentData) {
        // An offline tap stops here with a connection error. Otherwise the download starts only
        // after the user confirms the network warning dialog.
        if (!interactor.isOnline) {
            view.showConnectionError()
            return
        }
        (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
            view.showNetworkWarningDialog {
                download(downloadable)
            }
        }
    }

    private fun onRemoveDownload(item: ComponentData) {
        (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let{downloadable ->
            view.showRemoveDialog {
                analyticService.sendCatalogDeleteEvent()
                interactor.cancelDownloading(downloadable)
            }
        }
    }

    /**
     * Pausing is passed to the interactor without naming a downloadable.
     */
    private fun onPauseDownload(item: ComponentData) {
        interactor.pauseDownloading()
    }

    private fun onCancelDownload(item: ComponentData){
        (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let{downloadable ->
            val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
            // After cancelling, the row for the interactor's current downloadable, which may now
            // be a different item, is refreshed so it reflects the change.
            view.showCancelDialog(title) {
                interactor.cancelDownloading(downloadable)
                interactor.currentDownloadable?.let {
                    updateDownloadableState(it)
                }
            }
        }
    }

    private fun onRemoveFromQueueDownload(item: ComponentData) {
        (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let{downloadable ->
            view.showRemoveFromQueueDialog {
                interactor.cancelDownloading(downloadable)
                // The follow-up matches cancelling: after removal from the queue, the row for the
                // current downloadable is refreshed.
                interactor.currentDownloadable?.let {
                    updateDownloadableState(it)
                }
            }
        }
    }

    /**
     * Returns the first category whose downloadable equals the given one, or null if none matches.
     */
    private fun getComponentForDownloadable(downloadable: Downloadable): ComponentData? {
        return categories.find {
            (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable == downloadable
        }
    }

    internal fun download(downloadable: Downloadable) {
        // Free space is checked against the downloadable's size first. If it is the interactor's
        // current downloadable it resumes; any other starts a new download with an analytics
        // event. In both cases its row state is then refreshed.
        if (interactor.hasFreeSpace(downloadable.size)) {
            if (interactor.currentDownloadable == downloadable) {
                interactor.resumeDownloading()
            } else {
                analyticService.sendCatalogDownloadEvent()
                interactor.downloadCategory(downloadable)
            }
            updateDownloadableState(downloadable)
        } else {
            view.showNoFreeSpaceError()
        }
    }

    private fun onCategoryClick(item: ComponentData) {
        (item.data[IdComponent::class.java] as? IdComponent)?.id?.let { categoryId ->
            val hasApiFile = item.data[ApiFileComponent::class.java] is ApiFileComponent
            // Notifications are hidden as soon as the item has an id, even when a later check
            // stops the navigation.
            intercomActionsProvider.hideNotifications()
            if (hasApiFile) {
                (item.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable?.let { downloadable ->
                    val status = (item.data[DownloadStatusComponent::class.java] as? DownloadStatusComponent)?.status ?: DownloadStatus.NONE
                    // Only NONE or DOWNLOADED can open, and a missing status counts as NONE. Any
                    // other status shows the in-progress message instead.
                    if (status == DownloadStatus.DOWNLOADED || status == DownloadStatus.NONE) {
                        if (!interactor.hasFreeSpace(downloadable.size)) {
                            view.showNoFreeSpaceError()
                            return
                        }
                        // Both analytics events are sent before the offline check, so an offline
                        // tap on a NONE category still records them.
                        analyticService.sendInteractiveCatalogOpenEvent()
                        analyticService.sendHtmlStartLearnEvent(categoryId, (item.data[TitleComponent::class.java] as? TitleComponent)?.title)
                        // A DOWNLOADED catalog opens offline, but a NONE catalog needs a
                        // connection. For example, NONE while offline shows the need-download
                        // dialog.
                        if (status != DownloadStatus.DOWNLOADED && !interactor.isOnline) {
                            view.showNeedDownloadDialog()
                            return
                        }
                        router.startInteractiveCatalogScreen(categoryId)
                    } else {
                        view.showDownloadInProgressMessage()
                    }
                }
            } else {
                // Categories without an ApiFileComponent are routed by id; on tablets the item is
                // marked as selected before routing.
                if (isTablet) {
                    view.setSelected(item)
                }
                // CATEGORY_FAVORITES is the favorites category, CATEGORY_SCREENSHOTS the screenshots
                // category
                when(categoryId) {
                    InfoConstants.CATEGORY_FAVORITES -> router.startFavoritesScreen()
                    InfoConstants.CATEGORY_SCREENSHOTS -> router.startScreenshotsScreen()
                    else -> router.startMaterialsListScreen(categoryId)
                }
            }
        }
    }
}
