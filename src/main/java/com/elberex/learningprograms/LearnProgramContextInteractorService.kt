/*
 * Bridges learning-program screens to the shared download binder, to network state and to device
 * storage. Download events from the binder go to one private forwarding listener, which passes
 * each one to whatever ProgressListener is set in progressListener at that moment; when none is
 * set, the event is dropped. The binder comes from the application assembly on first use and is
 * then cached, so every download method goes through the binder getter. Quality and queue lookups
 * match entries by id and type.
 */
package com.elberex.learningprograms

import android.content.Context
import android.os.Environment
import android.os.StatFs

import com.elberex.core.app.BaseApp
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.screens.android.module.interactor.ContextInteractorService

import javax.inject.Inject

class LearnProgramContextInteractorService @Inject constructor(context: Context) :
    ContextInteractorService(context) {
    private val networkStateProvider: NetworkStateProvider

    init {
        val baseApp = BaseApp.getApplication()
        networkStateProvider = baseApp.assembly.getInstance(NetworkStateProvider::class.java)
    }

    private val listener: ProgressListener

    init {
        // This is the only listener registered with the binder, so subscribers can be swapped
        // through progressListener without touching the binder; each callback reads
        // progressListener when it fires.
        listener = object : ProgressListener {
            override fun onStart(downloadable: Downloadable) {
                progressListener?.onStart(downloadable)
            }

            override fun onComplete(downloadable: Downloadable) {
                progressListener?.onComplete(downloadable)
            }

            override fun onStop(downloadable: Downloadable) {
                progressListener?.onStop(downloadable)
            }

            override fun onProgress(downloadable: Downloadable, progress: Int) {
                progressListener?.onProgress(downloadable, progress)
            }

            override fun onRemove(downloadable: Downloadable) {
                progressListener?.onRemove(downloadable)
            }

            override fun onError(downloadable: Downloadable, throwable: Throwable?) {
                // The stack trace is printed before forwarding, so the error still reaches the log
                // when no subscriber is set.
                throwable?.printStackTrace()
                progressListener?.onError(downloadable, throwable)
            }
        }
    }

    var progressListener: ProgressListener? = null

    private var internalBinder: DownloadServiceBinder? = null

    // Lazily obtains the download binder and attaches the forwarding listener on first use
    private val binder: DownloadServiceBinder
        get() {
            var binder = internalBinder
            if (binder == null) {
                val baseApp = BaseApp.getApplication()
                binder = baseApp.assembly.getInstance(DownloadServiceBinder::class.java)
                internalBinder = binder
                // Registration happens only on the branch that fills internalBinder, so the
                // forwarding listener is added once per instance.
                binder.addProgressListener(listener)
            }
            return binder!!
        }

    fun isLoaded(downloadable: Downloadable?): Boolean {
        return binder.isDownloaded(downloadable)
    }

    fun registerDownloadProgressListener(progressListener: ProgressListener) {
        this@LearnProgramContextInteractorService.progressListener = progressListener
    }

    fun unregisterDownloadProgressListener(listener: ProgressListener) {
        progressListener = null
    }

    fun getDownloadStatus(sdDownloadable: Downloadable?): DownloadStatus {
        return binder.getStatus(sdDownloadable)
    }

    fun getActualProgressForDownloadable(downloadable: Downloadable?): Int {
        return binder.getActualProgress(downloadable)
    }

    fun cancelDownload(downloadable: Downloadable?) {
        binder.pause()
    }

    fun removeLearningProgram(downloadable: Downloadable?) {
        binder.remove(downloadable)
    }

    /**
     * Compares free bytes on the data partition with the requested size; for example, 1,000
     * available blocks of 4,096 bytes give 4,096,000 bytes, so a request of exactly 4,096,000
     * returns false because the check is strict.
     */
    fun hasFreeSpace(size: Long): Boolean {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSize.toLong()
        val availableBlocks = stat.availableBlocks.toLong()
        val availableSpace = availableBlocks * blockSize
        return availableSpace > size
    }

    val isOnline: Boolean
        get() = networkStateProvider.isConnected()

    fun getDownloadableFromQueue(id: Int, key: String): Downloadable? {
        return binder.getDownloadableFromQueue(id, key)
    }

    /**
     * A PAUSED item resumes the binder. A NONE item is enqueued, and the binder starts only if
     * that item is now alone in the queue. Any other status leaves the binder untouched.
     */
    fun downloadLearnPrograms(downloadableLearnProgram: Downloadable) {
        val download = binder.getStatus(downloadableLearnProgram)
        if (download === DownloadStatus.PAUSED) {
            binder.start()
        } else if (download === DownloadStatus.NONE) {
            binder.addDownloadable(downloadableLearnProgram)
            if (binder.queue.size == 1) {
                binder.start()
            }
        }
    }

    fun removeDownloadableFromQueue(downloadable: Downloadable?) {
        // A null downloadable is ignored; otherwise the removed object is the queued entry with
        // the same id and type, not the instance passed in.
        if (null != downloadable) {
            binder.remove(binder.getDownloadableFromQueue(downloadable.id, downloadable.type))
        }
    }

    /**
     * Picks the quality label to report in three steps. First the queued entry's own quality, used
     * only when that entry equals the argument and is quality-aware. Then the first quality that
     * has a download. Then a fixed fallback.
     */
    fun getDownloadedQuality(downloadable: QualityDownloadable): String {
        val forQueue = getDownloadableFromQueue(downloadable.id, downloadable.type)
        if (forQueue == downloadable && forQueue is QualityDownloadable) {
            return (forQueue as QualityDownloadable).getQuality()
        }
        for (shortTitle in downloadable.getQualities()) {
            val status = getDownloadStatus(downloadable.getForQuality(shortTitle))
            // DOWNLOADED, DOWNLOADING and PAUSED all count; qualities are checked in the order
            // getQualities returns them, so the first match wins.
            if (DownloadStatus.DOWNLOADED === status
                || DownloadStatus.DOWNLOADING === status
                || DownloadStatus.PAUSED === status
            ) {
                return shortTitle
            }
        }
        // Reached when no quality of the item is downloaded, downloading or paused.
        return "sd"
    }
}
