/*
 * Handles a tap on the download button: it reads the download status of the presenter's
 * downloadable on Dispatchers.IO, then starts, pauses or explains the download through view
 * dialogs.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.DownloadStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Метод вызывается, когда пользователь нажал на кнопку загрузки.
 */
internal suspend fun LearningProgramDetailsPresenter.onDownloadClick() {
    // With no downloadable there is nothing to act on, so the tap is ignored.
    val downloadable = downloadable ?: return
    when (withContext(Dispatchers.IO) { interactor.getDownloadStatus(downloadable) }) {
        DownloadStatus.NONE -> {
            if (downloadable is QualityDownloadable) {
                view.showNetworkDialog {
                    // The chosen quality is set before continueDownload, so the download uses it.
                    view.showQualityDialog(downloadable) { _, quality ->
                        downloadable.setQuality(quality)
                        continueDownload()
                    }
                }
            } else {
                continueDownload()
            }
        }
        DownloadStatus.DOWNLOADED -> {
            view.showOnDownloadedClickDialog(getTitle())
        }
        DownloadStatus.DOWNLOADING -> {
            // A tap during downloading pauses it.
            pauseDownloading()
        }
        DownloadStatus.IN_QUEUE -> {
            view.showDownloadableInQueueDialog()
        }
        DownloadStatus.PAUSED -> {
            view.showOnPauseClickDialog()
        }
        else -> Unit
    }
}
