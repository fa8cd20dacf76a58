/*
 * Supplies a category screen with category rows and download controls, relying on services taken
 * from the application's assembly. getCategories loads data through the compound repository and
 * recalculates each category's downloadable flag. It converts the result into ComponentData rows,
 * and for results not served from cache it refreshes each row's progress, status and subtitle
 * before passing the list to the caller's listener. updateDownloadableState must run before
 * updateDownloadProgress, because the subtitle is built from the progress and status that the
 * first writes. The other members forward listener registration, download actions and connectivity
 * or free-space checks to the context interactor.
 */
package com.elberex.info.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.info.services.DownloadProgressListener
import com.elberex.info.services.InfoCategoryListConverter
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.info.services.InfoStringProvider
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.info.services.repo.InfoDatabaseData
import com.elberex.screens.types.base.interactor.Interactor

class InfoCategoriesInteractor : Interactor() {

    /**
     * All four services are looked up once, when the interactor is constructed, so the assembly
     * must already provide them at that point.
     */
    private val contextInteractor =
        BaseApp.getApplication().assembly.getInstance(InfoContextInteractorServiceInterface::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(InfoStringProvider::class.java)
    private val compoundRepository =
        BaseApp.getApplication().assembly.getInstance(InfoCompoundRepository::class.java)
    private val categoryConverter =
        BaseApp.getApplication().assembly.getInstance(InfoCategoryListConverter::class.java)

    fun addDownloadProgressListener(listener: DownloadProgressListener) {
        contextInteractor.addDownloadProgressListener(listener)
    }

    fun removeDownloadProgressListener(listener: DownloadProgressListener) {
        contextInteractor.removeDownloadProgressListener(listener)
    }

    fun getCategories(
        listener: EmitListener<List<ComponentData>>,
        args: Array<Any>
    ) {
        compoundRepository.getData(EmitBuilder<InfoDatabaseData>()
            .onError { listener.onError(it) }
            .onSuccess { data, source ->
                data.categories.forEach { category -> category.recalculateDownloadable(false) }
                // Conversion runs only after every category has recalculated its downloadable
                // flag, so the rows are built from the updated categories.
                val converted = categoryConverter.convert(data)
                // Cached results go out with the state they were converted with; only other
                // sources get fresh progress, status and subtitle from the download service.
                if (source != Source.CACHE) {
                    converted.forEach { componentData ->
                        updateDownloadableState(componentData)
                        // This call depends on the progress and status just written by
                        // updateDownloadableState.
                        updateDownloadProgress(componentData)
                    }
                }
                listener.onSuccess(converted, source)
            }
            .onCompleted {
                listener.onCompleted()
            }
            .build(), *args)
    }

    fun updateDownloadProgress(componentData: ComponentData) {
        // All three components must be present. If any of them is missing, the method returns
        // early and the row gets no new description.
        val downloadable = (componentData.data
            .get(DownloadableComponent::class.java) as? DownloadableComponent)
            ?.downloadable ?: return
        val status = (componentData.data
            .get(DownloadStatusComponent::class.java) as? DownloadStatusComponent)
            ?.status ?: return
        // Progress is stored as a Float count, as written by updateDownloadableState, and is
        // truncated to an Int here.
        val progress = (componentData.data
            .get(ProgressComponent::class.java) as? ProgressComponent)
            ?.count?.toInt() ?: return
        val fullSizeString = FileSizeUtils.readableFileSize(downloadable.size)
        // The size is divided by 100 before it is multiplied by the percentage. For example, a
        // size of 5000 at progress 40 gives 2000.
        val downloadedSizeString = FileSizeUtils.readableFileSize(downloadable.size / 100 * progress)
        val subtitle = when (status) {
            DownloadStatus.NONE -> stringProvider.getDownloadString(fullSizeString)
            DownloadStatus.PAUSED -> stringProvider.getDownloadPausedString(downloadedSizeString, fullSizeString)
            DownloadStatus.IN_QUEUE -> stringProvider.getDownloadInQueueString(fullSizeString)
            DownloadStatus.DOWNLOADED -> stringProvider.getDownloadedString(fullSizeString)
            DownloadStatus.DOWNLOADING -> stringProvider.getDownloadingString(downloadedSizeString, fullSizeString)
            else -> ""
        }
        componentData += DescriptionComponent(subtitle)
    }

    fun updateDownloadableState(componentData: ComponentData) {
        val downloadable = (componentData.data
            .get(DownloadableComponent::class.java) as? DownloadableComponent)
            ?.downloadable ?: return
        // Progress and status are written only into components the row already has. Components
        // that are absent are not created.
        val progress = getProgress(downloadable)
        val status = getStatus(downloadable)
        (componentData.data.get(ProgressComponent::class.java) as? ProgressComponent)?.count = progress.toFloat()
        (componentData.data.get(DownloadStatusComponent::class.java) as? DownloadStatusComponent)?.status = status
    }

    fun hasFreeSpace(size: Long) = contextInteractor.hasFreeSpace(size)

    val isOnline: Boolean get() = contextInteractor.isOnline()

    fun isDownloaded(url: String, size: Long) = contextInteractor.isDownloaded(url, size)

    fun downloadCategory(downloadable: Downloadable) {
        contextInteractor.downloadCategory(downloadable)
    }

    fun pauseDownloading() {
        contextInteractor.pauseDownloading()
    }

    fun cancelDownloading(downloadable: Downloadable) {
        contextInteractor.cancelDownloading(downloadable)
    }

    val currentDownloadable: Downloadable? get() = contextInteractor.lastDownloadable

    fun resumeDownloading() {
        // Resuming calls startDownload with no argument, so it names no particular downloadable.
        contextInteractor.startDownload()
    }

    private fun getStatus(downloadable: Downloadable): DownloadStatus =
        contextInteractor.getDownloadStatus(downloadable)

    private fun getProgress(downloadable: Downloadable): Int =
        contextInteractor.getActualProgressForDownloadable(downloadable)
}
