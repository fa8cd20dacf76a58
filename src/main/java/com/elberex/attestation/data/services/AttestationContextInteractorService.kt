/*
 * Answers the attestation's questions about the device: connectivity comes from the network state
 * provider, and download status and actions go through the app's download service binder. The
 * binder is fetched from the application's assembly on first use and then cached. On that first
 * fetch a forwarding listener is attached to it, and this listener passes each download event to
 * every listener registered here. A listener can be registered before any binder exists, but it
 * hears events only after some call has fetched the binder.
 */
package com.elberex.attestation.data.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AttestationContextInteractorService @Inject constructor(
    private val networkStateProvider: NetworkStateProvider
) : IAttestationContextInteractorService {

    /**
     * Changed only by registerProgressListener and unregisterProgressListener, and read by the
     * forwarder.
     */
    private val listeners = mutableListOf<ProgressListener>()

    private var boundBinder: DownloadServiceBinder? = null

    /**
     * The download service's binder, taken once it is bound; the listeners hear its events.
     */
    private val binder: DownloadServiceBinder
        get() = boundBinder ?: BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)
            .also { boundBinder = it; it.addProgressListener(forwarder) }

    private val forwarder = object : ProgressListener {
        // Each event loops over a copy of the list, so a listener that unregisters itself during
        // the callback doesn't break the loop.
        override fun onStart(downloadable: Downloadable) = listeners.toList().forEach { it.onStart(downloadable) }
        override fun onComplete(downloadable: Downloadable) = listeners.toList().forEach { it.onComplete(downloadable) }
        override fun onStop(downloadable: Downloadable) = listeners.toList().forEach { it.onStop(downloadable) }
        override fun onProgress(downloadable: Downloadable, progress: Int) =
            listeners.toList().forEach { it.onProgress(downloadable, progress) }
        override fun onRemove(downloadable: Downloadable) = listeners.toList().forEach { it.onRemove(downloadable) }
        override fun onError(downloadable: Downloadable, error: Throwable?) =
            listeners.toList().forEach { it.onError(downloadable, error) }
    }

    override fun isOnline() = networkStateProvider.isConnected

    override fun getDownloadStatus(downloadable: Downloadable?): DownloadStatus = binder.getStatus(downloadable)

    override fun getProgress(downloadable: Downloadable?) = binder.getActualProgress(downloadable)

    /**
     * The downloadable is queued before start is called, so the service starts with it already
     * queued.
     */
    override fun download(downloadable: Downloadable) {
        binder.addDownloadable(downloadable)
        binder.start()
    }

    override fun remove(downloadable: Downloadable?) = binder.remove(downloadable)

    /**
     * Adding the same listener twice makes it hear each event twice, and one unregister removes
     * only one of the two entries.
     */
    override fun registerProgressListener(listener: ProgressListener) {
        listeners += listener
    }

    override fun unregisterProgressListener(listener: ProgressListener) {
        listeners -= listener
    }
}
