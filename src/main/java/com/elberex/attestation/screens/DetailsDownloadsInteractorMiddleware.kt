package com.elberex.attestation.screens

import com.elberex.downloadable.DownloadStatus

/**
 * The downloadable pictures of a test or an interview, by its id.
 */
interface DetailsDownloadsInteractorMiddleware {

    fun getContentDownloadStatus(id: Int): DownloadStatus

    fun getContentProgress(id: Int): Int

    fun downloadContent(id: Int)

    /**
     * Stops the download or deletes the downloaded files.
     */
    fun removeContent(id: Int)
}
