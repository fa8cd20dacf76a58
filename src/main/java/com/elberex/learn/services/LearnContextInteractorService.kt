/*
 * Wraps the download service binder for the learn screens. One forwarder is added to the binder
 * when the binder is first used, and it passes every event to the single registered
 * DownloadProgressListener. Registering replaces any earlier listener, and unregistering clears it
 * only if it is still the current one. The service also checks free storage and the API level and
 * writes screenshots as PNG files under the app's files folder.
 */
package com.elberex.learn.services

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.os.StatFs
import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.downloadable.TrainingDownloadable
import com.elberex.core.services.DownloadProgressListener
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.screens.android.module.interactor.ContextInteractorService
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject

/**
 * The download service as the training screens use it: one screen at a time hears of the progress.
 */
class LearnContextInteractorService @Inject constructor(context: Context) : ContextInteractorService(context) {

    /**
     * The one listener that hears events; while it is null, events are dropped.
     */
    private var progressListener: DownloadProgressListener? = null

    private val forwarder = object : ProgressListener {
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

        override fun onError(downloadable: Downloadable, error: Throwable) {
            progressListener?.onError(downloadable, error)
        }
    }

    /**
     * Created on first use and given the forwarder only once, so this service never adds it twice.
     */
    private val binder: DownloadServiceBinder by lazy {
        BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java).also { it.addProgressListener(forwarder) }
    }

    fun registerDownloadProgressListener(listener: DownloadProgressListener) {
        // Touches the lazy binder so the forwarder is attached before any events are awaited.
        binder
        progressListener = listener
    }

    fun unregisterDownloadProgressListener(listener: DownloadProgressListener) {
        // The identity check means a screen leaving after another has registered does not clear
        // the newer listener.
        if (progressListener === listener) progressListener = null
    }

    fun cancelDownload(downloadable: TrainingDownloadable?) = binder.remove(downloadable)

    fun removeTraining(downloadable: TrainingDownloadable?) = binder.remove(downloadable)

    fun hasFreeSpace(size: Long): Boolean {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Needs strictly more bytes than the size. For example, 1000 free blocks of 4096 bytes
        // allow any size below 4096000.
        return stat.availableBlocksLong * stat.blockSizeLong > size
    }

    fun getActualProgressForDownloadable(downloadable: TrainingDownloadable?): Int = binder.getActualProgress(downloadable)

    fun getDownloadStatus(downloadable: Downloadable?): DownloadStatus = binder.getStatus(downloadable)

    fun getDownloadableFromQueue(id: Int): TrainingDownloadable? =
        binder.getDownloadableFromQueue(id, TYPE) as? TrainingDownloadable

    /**
     * Queues the training, or goes on with the queue when it is paused.
     */
    fun downloadTraining(downloadable: TrainingDownloadable?) {
        if (downloadable == null) return
        binder.addDownloadable(downloadable)
        binder.start()
    }

    /**
     * Devices before Android 5 do not get HD videos.
     */
    fun isOldDevice(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP

    /**
     * Needs video content and the binder to report the training downloaded; null counts as not
     * loaded.
     */
    fun isTrainingLoaded(downloadable: TrainingDownloadable?): Boolean =
        downloadable?.videoContent != null && binder.isDownloaded(downloadable)

    /**
     * Saves a video frame as PNG into the screenshots folder that the knowledge base lists.
     */
    fun saveScreenshot(screenshot: Any) {
        // Anything that is not a Bitmap is ignored.
        val bitmap = screenshot as? Bitmap ?: return
        val folder = File(context.filesDir, ".screenshots").apply { mkdirs() }
        // Files are named by the current millis, so saves a millisecond apart do not overwrite
        // each other. PNG is lossless, so the quality of 100 has no effect.
        FileOutputStream(File(folder, "screenshot_${System.currentTimeMillis()}.png")).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    companion object {
        private const val TYPE = "trainings"
    }
}
