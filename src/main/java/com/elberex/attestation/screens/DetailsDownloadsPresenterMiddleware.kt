/*
 * Holds the id, size and kind of one test or interview, set by setTestData or setInterviewData,
 * and an interactor given by bind. Every action asks the interactor for the current status and
 * then passes it to the view. A click is routed by status: NONE opens the download dialog,
 * DOWNLOADED opens the delete dialog, and any other status stops and removes the content at once.
 * progressListener is public so it can be registered for download events. It reacts only to events
 * for this item, and when a download completes it also tells the dialog listener.
 */
package com.elberex.attestation.screens

import com.elberex.attestation.data.beans.downloadable.TestDownloadable
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener

/**
 * The download button of a details screen: download (after the user agrees), stop, or delete the
 * pictures of one test or interview, with the state shown as it changes.
 */
class DetailsDownloadsPresenterMiddleware {

    interface OnDialogListener {
        fun onDownload()
        fun onDelete()
        fun onHasContent()
    }

    interface DownloadsView {
        fun showDownloadStatus(status: DownloadStatus, progress: Int)
        fun showDownloadDialog(size: Long)
        fun showDeleteDialog()
    }

    var view: DownloadsView? = null
    private var dialogListener: OnDialogListener? = null
    private var interactor: DetailsDownloadsInteractorMiddleware? = null
    /**
     * Stays 0 until setTestData or setInterviewData runs.
     */
    private var id = 0
    /**
     * In bytes. It is only passed on to the download dialog.
     */
    private var size = 0L
    private var isTest = true

    val progressListener = object : ProgressListener {
        override fun onStart(downloadable: Downloadable) = update(downloadable)
        override fun onStop(downloadable: Downloadable) = update(downloadable)
        override fun onProgress(downloadable: Downloadable, progress: Int) = update(downloadable)
        override fun onRemove(downloadable: Downloadable) = update(downloadable)
        override fun onError(downloadable: Downloadable, error: Throwable?) = update(downloadable)
        override fun onComplete(downloadable: Downloadable) {
            update(downloadable)
            // Only this item's completion reaches onHasContent. Events for other items change
            // nothing.
            if (isOwn(downloadable)) dialogListener?.onHasContent()
        }
    }

    fun setDialogListener(listener: OnDialogListener) {
        dialogListener = listener
    }

    fun setTestData(id: Int, size: Long) = setData(id, size, true)

    fun setInterviewData(id: Int, size: Long) = setData(id, size, false)

    fun bind(interactor: DetailsDownloadsInteractorMiddleware) {
        this.interactor = interactor
    }

    fun setDownloadStatus() {
        // Without an interactor or a view, nothing is asked and nothing is shown.
        interactor?.let { view?.showDownloadStatus(it.getContentDownloadStatus(id), it.getContentProgress(id)) }
    }

    fun onDownloadClick() {
        val interactor = interactor ?: return
        // For example, status NONE with a size of 5000000 opens the dialog with that size. Any
        // status other than NONE or DOWNLOADED removes the content without a dialog.
        when (interactor.getContentDownloadStatus(id)) {
            DownloadStatus.NONE -> view?.showDownloadDialog(size)
            DownloadStatus.DOWNLOADED -> view?.showDeleteDialog()
            else -> interactor.removeContent(id)
        }
        // Runs after every branch, so after a stop the new state shows at once.
        setDownloadStatus()
    }

    fun onDownloadConfirmed() {
        // The dialog listener hears of the download before the download is started.
        dialogListener?.onDownload()
        interactor?.downloadContent(id)
        setDownloadStatus()
    }

    fun onDeleteConfirmed() {
        interactor?.removeContent(id)
        setDownloadStatus()
        // The dialog listener hears of the deletion only after the removal and the status refresh.
        dialogListener?.onDelete()
    }

    private fun setData(id: Int, size: Long, isTest: Boolean) {
        this.id = id
        this.size = size
        this.isTest = isTest
    }

    /**
     * The id alone is not enough, because a test and an interview can have the same id. isTest
     * tells them apart, and other Downloadable types never match.
     */
    private fun isOwn(downloadable: Downloadable) =
        downloadable is TestDownloadable && downloadable.id == id && downloadable.isTest == isTest

    private fun update(downloadable: Downloadable) {
        if (isOwn(downloadable)) setDownloadStatus()
    }
}
