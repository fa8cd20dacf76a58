package com.elberex.info.services

import com.elberex.downloadable.Downloadable

/**
 * Progress of the catalogue downloads, as InfoContextInteractorService passes it on from the
 * download service.
 */
interface DownloadProgressListener {
    fun onStart(downloadable: Downloadable)
    fun onComplete(downloadable: Downloadable)
    fun onStop(downloadable: Downloadable)
    fun onProgress(downloadable: Downloadable, progress: Int)
    fun onRemove(downloadable: Downloadable)
    fun onError(downloadable: Downloadable, throwable: Throwable)
}
