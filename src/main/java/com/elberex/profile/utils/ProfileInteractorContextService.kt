/*
 * Backs the profile interactors with device services: the download service binder, the network
 * state provider, the event bus and storage. One forwarder listener is registered with the binder
 * at construction. It passes each download event on to the listeners added here, so interactors
 * subscribe and unsubscribe without touching the binder. Network checks, free space, Base64 file
 * reading and the settings menu labels come straight from the Android APIs and resources.
 */
package com.elberex.profile.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.util.Base64
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.profile.R
import com.elberex.screens.android.module.interactor.ContextInteractorService
import io.reactivex.Single
import java.io.File

/**
 * The profile's access to the device: the download queue of courses and programs, the network,
 * free space and the avatar file.
 */
class ProfileInteractorContextService(
    context: Context,
    private val binder: DownloadServiceBinder,
    private val networkStateProvider: NetworkStateProvider,
    private val eventBus: AppEventBus
) : ContextInteractorService(context), IProfileInteractorContextService {

    /**
     * Progress listeners in the order they were added; addDownloadProgressListener keeps each one
     * at most once.
     */
    private val listeners = mutableListOf<DownloadProgressListener>()

    /**
     * Each callback loops over a copy, so a listener that removes itself or adds another during a
     * callback does not disturb the loop.
     */
    private val forwarder = object : ProgressListener {
        override fun onStart(downloadable: Downloadable) = listeners.toList().forEach { it.onStart(downloadable) }
        override fun onComplete(downloadable: Downloadable) = listeners.toList().forEach { it.onComplete(downloadable) }
        override fun onStop(downloadable: Downloadable) = listeners.toList().forEach { it.onStop(downloadable) }
        override fun onProgress(downloadable: Downloadable, progress: Int) = listeners.toList().forEach { it.onProgress(downloadable, progress) }
        override fun onRemove(downloadable: Downloadable) = listeners.toList().forEach { it.onRemove(downloadable) }
        override fun onError(downloadable: Downloadable, error: Throwable) = listeners.toList().forEach { it.onError(downloadable, error) }
    }

    /**
     * Registration happens once, at construction, so listeners added later get events without
     * further binder calls.
     */
    init {
        binder.addProgressListener(forwarder)
    }

    override fun getActualProgressForDownloadable(downloadable: Downloadable): Int = binder.getActualProgress(downloadable)

    /**
     * Adds the item to the binder's queue before calling start, so start already sees it.
     */
    override fun startDownloading(downloadable: Downloadable) {
        binder.addDownloadable(downloadable)
        binder.start()
    }

    override fun isDownloaded(downloadable: Downloadable): Boolean = binder.isDownloaded(downloadable)

    override fun isOldDevice(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP

    override fun isConnectedMobile(): Boolean = networkStateProvider.isConnectedMobile()

    override fun isConnectedWifi(): Boolean = networkStateProvider.isConnected() && !networkStateProvider.isConnectedMobile()

    override fun isOnline(): Boolean = networkStateProvider.isConnected()

    override fun downloadIsPaused(): Boolean = binder.isPaused()

    override fun getLastDownloadable(): Downloadable? = binder.queue.peek()

    override fun updateNavigationDrawer() {
        eventBus.fireEventOnUiThread(CoreEvents.UpdateDrawer())
    }

    /**
     * Reads the whole file into memory, and a missing file throws. NO_WRAP keeps the Base64 text
     * on one line with no newline characters.
     */
    override fun convertImageToBase64(src: String): String =
        Base64.encodeToString(File(src).readBytes(), Base64.NO_WRAP)

    /**
     * Same encoding, deferred until subscription so the read can run off the main thread; a read
     * failure arrives as the Single's error.
     */
    override fun loadFile(src: String): Single<String> = Single.fromCallable { convertImageToBase64(src) }

    /**
     * The cast is unchecked, so asking for the wrong T fails only where the result is used, with a
     * ClassCastException.
     */
    override fun <T : Downloadable> getDownloadableFromQueue(id: Int, type: String): T? {
        @Suppress("UNCHECKED_CAST")
        return binder.getDownloadableFromQueue(id, type) as T?
    }

    override fun pauseDownloading() = binder.pause()

    override fun startDownloading() = binder.start()

    override fun cancelDownloading(downloadable: Downloadable) = binder.remove(downloadable)

    override fun addDownloadProgressListener(listener: DownloadProgressListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removeDownloadProgressListener(listener: DownloadProgressListener) {
        listeners.remove(listener)
    }

    override fun getDownloadStatus(downloadable: Downloadable): DownloadStatus = binder.getStatus(downloadable)

    /**
     * Free bytes are the available blocks times the block size on the data partition. The
     * comparison is strict, so with 1,000 bytes free a request for 1,000 returns false.
     */
    override fun hasFreeSpace(size: Long): Boolean {
        val stat = StatFs(Environment.getDataDirectory().path)
        return stat.availableBlocksLong * stat.blockSizeLong > size
    }

    /** The settings entries, in the order the settings screen handles them. */
    override fun getMenuItems(): Array<String> = arrayOf(
        context.getString(R.string.profile_edit_title_text),
        context.getString(R.string.profile_downloads_tab)
    )
}
