/*
 * Every content call for an item id goes through getContentDownloadable, so the subclass's lookup
 * decides what the context service reports, downloads, removes or sizes. The lookup runs afresh on
 * each call, and nothing is cached here. The status, progress and remove calls pass its result to
 * the service even when it is null. downloadContent and getContentSize deal with null themselves:
 * no download starts, and the size reads 0. Progress listeners go straight to the context service.
 */
package com.elberex.attestation.screens.common.details

import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.services.IAttestationContextInteractorService
import com.elberex.attestation.screens.DetailsDownloadsInteractorMiddleware
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Base of the test and interview details: the network state and the download of the pictures the
 * subclass collects in getContentDownloadable (null when there are none).
 */
abstract class AttestationDetailsCommonInteractor(
    private val contextService: IAttestationContextInteractorService,
    @JvmField protected val isNewProvider: AttestationIsNewProvider,
    @JvmField protected val synchronizationService: AttestationSynchronizationService
) : Interactor(), DetailsDownloadsInteractorMiddleware {

    protected abstract fun getContentDownloadable(id: Int): Downloadable?

    override fun getContentDownloadStatus(id: Int) = contextService.getDownloadStatus(getContentDownloadable(id))

    override fun getContentProgress(id: Int) = contextService.getProgress(getContentDownloadable(id))

    override fun downloadContent(id: Int) {
        getContentDownloadable(id)?.let { contextService.download(it) }
    }

    override fun removeContent(id: Int) = contextService.remove(getContentDownloadable(id))

    /**
     * Example: a Downloadable of size 2048 gives 2048, and a null lookup gives 0.
     */
    fun getContentSize(id: Int): Long = getContentDownloadable(id)?.size ?: 0

    /**
     * Cancelling is the same call as removeContent.
     */
    fun cancelDownload(id: Int) = removeContent(id)

    fun registerProgressListener(listener: ProgressListener) = contextService.registerProgressListener(listener)

    fun unregisterProgressListener(listener: ProgressListener) = contextService.unregisterProgressListener(listener)

    fun isOnline() = contextService.isOnline
}
