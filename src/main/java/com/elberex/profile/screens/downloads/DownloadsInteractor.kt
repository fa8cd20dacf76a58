/*
 * Builds the entries of a downloads list from trainings and learning programs, and passes download
 * commands on to a profile context service. The `downloads` getter makes one ComponentData per
 * item and seeds it with placeholder progress and status. It then calls updateDownloadableState,
 * which copies the real quality, progress and status from the service. After that it calls
 * updateDownloadProgress, which turns those values into a description string. This order is needed
 * because the description reads the progress and status that the state update writes. All
 * collaborators are fetched from the application assembly when the interactor is constructed.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.learn.LearnModule
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learningprograms.LearningProgramsModule
import com.elberex.learningprograms.data.db.providers.LearningProgramsProvider
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.profile.utils.ProfileResourceManager
import com.elberex.screens.types.base.interactor.Interactor

class DownloadsInteractor : Interactor() {

    /**
     * Each service is resolved once per interactor instance and reused by every method below.
     */
    private val contextInteractor = BaseApp.getApplication().assembly.getInstance(
            IProfileInteractorContextService::class.java
    )
    private val trainingProvider = BaseApp.getApplication()
            .assembly.getInstance(TrainingProvider::class.java)
    private val learningProgramsProvider = BaseApp.getApplication().assembly
            .getInstance(LearningProgramsProvider::class.java)

    private val moduleAvailabilityProvider = BaseApp.getApplication().assembly
            .getInstance(ModuleAvailabilityProvider::class.java)

    private val stringProvider = BaseApp.getApplication().assembly
            .getInstance(ProfileResourceManager::class.java)

    fun isOnline() = this.contextInteractor.isOnline()

    /**
     * Rebuilt on every read with no caching, so each access queries the providers and the download
     * service again. Training entries come first, then learning programs, and a module that is not
     * available adds nothing.
     */
    val downloads: List<ComponentData>
        get() {
            val list = ArrayList<ComponentData>()
            if (moduleAvailabilityProvider.isModuleAvailable(LearnModule.MODULE_ID)) {
                // Items whose downloadable reports a size of exactly zero are dropped from the
                // list.
                list.addAll(trainingProvider.qualityDownloadsList
                        .filter { it.downloadable?.size != 0L }
                        .map {
                            val componentData = ComponentData()
                            componentData += TitleComponent(it.name)
                            componentData += IdComponent(it.id)
                            componentData += DownloadableComponent(it.downloadable)
                            componentData += TypeStringComponent("trainings")
                            // The count starts at zero and is overwritten by
                            // updateDownloadableState, which only writes into a ProgressComponent
                            // that already exists.
                            componentData += ProgressComponent(0.0f, 100.0f)
                            it.image?.let {
                                componentData += ImageComponent(it)
                            }
                            // Like the progress, this placeholder must be added first, because
                            // updateDownloadableState sets the status only on an existing
                            // component and silently skips a missing one.
                            componentData += DownloadStatusComponent(DownloadStatus.NONE)
                            this.updateDownloadableState(componentData)
                            updateDownloadProgress(componentData)
                            componentData
                        })
            }

            if (moduleAvailabilityProvider.isModuleAvailable(LearningProgramsModule.MODULE_ID)) {
                list.addAll(learningProgramsProvider.downloadList
                        .filter { it.downloadable?.size != 0L }
                        .map {
                            val componentData = ComponentData()
                            componentData += TitleComponent(it.name)
                            componentData += IdComponent(it.id)
                            componentData += DownloadableComponent(it.downloadable)
                            componentData += TypeStringComponent("learning_programs")
                            componentData += ProgressComponent(0.0f, 100.0f)
                            // Learning programs show their wide image, while trainings use
                            // `image`.
                            it.imageWide?.let {
                                componentData += ImageComponent(it)
                            }
                            componentData += DownloadStatusComponent(DownloadStatus.NONE)
                            this.updateDownloadableState(componentData)
                            updateDownloadProgress(componentData)
                            componentData
                        })
            }
            return list
        }

    fun downloadTraining(downloadable: Downloadable) {
        this.contextInteractor.startDownloading(downloadable)
    }

    /**
     * The paused flag is read before cancelling so it reflects the state at the moment of the
     * cancel. The queue is restarted afterwards only if it was not paused, so a user's pause
     * survives a cancel.
     */
    fun cancelDownloading(downloadable: Downloadable) {
        val downloadIsPaused = contextInteractor.downloadIsPaused()
        this.contextInteractor.cancelDownloading(downloadable)
        if (!downloadIsPaused) {
            this.contextInteractor.startDownloading()
        }
    }

    fun pauseDownloading() {
        this.contextInteractor.pauseDownloading()
    }

    fun unregisterDownloadsListener(listener: DownloadProgressListener) {
        this.contextInteractor.removeDownloadProgressListener(listener)
    }

    fun registerDownloadsListener(listener: DownloadProgressListener) {
        this.contextInteractor.addDownloadProgressListener(listener)
    }

    fun getProgress(downloadable: Downloadable): Int {
        return contextInteractor.getActualProgressForDownloadable(downloadable)
    }

    fun getStatus(downloadable: Downloadable): DownloadStatus {
        return contextInteractor.getDownloadStatus(downloadable)
    }

    /**
     * If the queue holds an equal item for the same id and type that is quality-aware, that item's
     * quality wins. Otherwise the qualities are checked in the order returned, and the first
     * variant that is downloaded, downloading or paused is chosen. Queued or absent variants are
     * skipped, and "sd" is the fallback.
     */
    fun getDownloadedQuality(downloadable: QualityDownloadable): String {
        val downloadableInQueue =
                contextInteractor.getDownloadableFromQueue<Downloadable>(
                        downloadable.id, downloadable.type
                )
        if (downloadableInQueue == downloadable && downloadableInQueue is QualityDownloadable
        ) {
            return downloadableInQueue.getQuality()
        }

        downloadable.getQualities().forEach {
            val status = getStatus(downloadable.getForQuality(it))
            if (status == DownloadStatus.DOWNLOADED || status == DownloadStatus.DOWNLOADING || status == DownloadStatus.PAUSED) {
                return it
            }
        }
        return "sd"
    }

    /**
     * This calls startDownloading without an argument, the same call cancelDownloading uses to
     * restart the queue.
     */
    fun resumeDownloading() {
        this.contextInteractor.startDownloading()
    }

    fun hasFreeSpace(size: Long): Boolean {
        return this.contextInteractor.hasFreeSpace(size)
    }

    /**
     * May be null when the service has no last downloadable.
     */
    fun getCurrentDownloadable(): Downloadable? {
        return contextInteractor.lastDownloadable
    }

    /**
     * Returns without adding a description if the item lacks a downloadable, a status or a
     * progress component.
     */
    fun updateDownloadProgress(componentData: ComponentData) {
        val downloadable = (componentData.data[DownloadableComponent::class.java] as? DownloadableComponent)
                ?.downloadable ?: return
        val status = (componentData.data[DownloadStatusComponent::class.java] as? DownloadStatusComponent)
                ?.status ?: return
        val progress =
                (componentData.data[ProgressComponent::class.java] as? ProgressComponent)
                ?.count?.toInt() ?: return

        // Items that are not quality-aware are treated as "sd", so they always get the non-HD
        // strings.
        val isMultiQuality = downloadable is QualityDownloadable
        val quality = if (downloadable is QualityDownloadable) {
            downloadable.getQuality()
        } else "sd"
        val size = downloadable.size
        // The downloaded amount divides before it multiplies. For a size of 250000 and progress 40
        // this gives 2500 * 40 = 100000. Any size under 100 yields 0 because of integer division.
        val readableFileSize = FileSizeUtils.readableFileSize(size)
        // progress is a percentage of the full size
        val readableDownloadedFileSize = FileSizeUtils.readableFileSize(size / 100 * progress)
        val downloadState = when (status) {
            DownloadStatus.IN_QUEUE -> {
                stringProvider.getDownloadInQueueString(readableFileSize)
            }
            DownloadStatus.DOWNLOADING -> {
                if (quality == "hd") {
                    stringProvider.getDownloadingHdString(readableDownloadedFileSize, readableFileSize)
                } else {
                    stringProvider.getDownloadingString(readableDownloadedFileSize, readableFileSize)
                }
            }
            DownloadStatus.DOWNLOADED -> {
                // HD and SD wording is used only when more than one quality is offered. A
                // single-quality item gets the generic downloaded string.
                if (isMultiQuality && (downloadable as QualityDownloadable).getQualities().size > 1) {
                    if (quality == "hd") {
                        stringProvider.getDownloadedHdString(readableFileSize)
                    } else {
                        stringProvider.getDownloadedSdString(readableFileSize)
                    }
                } else {
                    stringProvider.getDownloadedString(readableFileSize)
                }
            }
            DownloadStatus.NONE -> {
                stringProvider.getDownloadString(readableFileSize)
            }
            DownloadStatus.PAUSED -> {
                if (quality == "hd") {
                    stringProvider.getDownloadPausedHdString(readableDownloadedFileSize, readableFileSize)
                } else {
                    stringProvider.getDownloadPausedSdString(readableDownloadedFileSize, readableFileSize)
                }
            }
            else -> ""
        }
        componentData += DescriptionComponent(downloadState)
    }

    /**
     * For quality-aware items, the quality is set on the downloadable object itself before
     * progress and status are read, so those queries see the chosen variant. The same object is
     * held in the list entry, so the change is visible there too.
     */
    fun updateDownloadableState(componentData: ComponentData) {
        val downloadable = (componentData.data[DownloadableComponent::class.java] as? DownloadableComponent)
                ?.downloadable ?: return

        if (downloadable is QualityDownloadable) {
            downloadable.setQuality(getDownloadedQuality(downloadable))
        }
        val progress = getProgress(downloadable)
        val status = getStatus(downloadable)
        (componentData.data[ProgressComponent::class.java] as? ProgressComponent)?.count = progress.toFloat()
        (componentData.data[DownloadStatusComponent::class.java] as? DownloadStatusComponent)?.status = status
    }

}
