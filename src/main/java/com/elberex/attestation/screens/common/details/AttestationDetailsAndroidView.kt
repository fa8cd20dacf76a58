/*
 * Fills a shared details layout by looking views up by id, and acts as the download view of a
 * DetailsDownloadsPresenterMiddleware that each subclass supplies. bindView links the middleware
 * to this view and sends the download button's clicks to it. The dialogs built here call back into
 * the same middleware when they are confirmed. The download button's label follows the status that
 * the middleware passes to showDownloadStatus.
 */
package com.elberex.attestation.screens.common.details

import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.attestation.R
import com.elberex.attestation.screens.DetailsDownloadsPresenterMiddleware
import com.elberex.core.quantityString
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.string
import com.elberex.downloadable.DownloadStatus
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Base of the test and interview details: what they both show, the start button and the button
 * that downloads or deletes the pictures for offline use.
 */
abstract class AttestationDetailsAndroidView<P : Presenter<*, *, *, *>> : BaseDetailsView<P>(),
    DetailsDownloadsPresenterMiddleware.DownloadsView {

    /**
     * Must be available by the time bindView runs, which sets its view and sets up the click.
     */
    protected abstract val downloadsMiddleware: DetailsDownloadsPresenterMiddleware

    override fun getLayoutId() = R.layout.screen_attestation_details

    override fun bindView(view: View) {
        super.bindView(view)
        // Set before the click handler exists, so the middleware always has a view to answer into.
        downloadsMiddleware.view = this
        view.findViewById<View>(R.id.download).setOnClickListener { downloadsMiddleware.onDownloadClick() }
    }

    /**
     * Looks the view up under root on every call, so it works only after the layout is bound.
     */
    protected fun text(id: Int): TextView = root.findViewById(id)

    protected fun show(id: Int, visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden button gives up its space.
        root.findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setName(name: String) {
        text(R.id.name).text = name
    }

    fun setDescription(description: String) {
        text(R.id.description).text = description
    }

    fun setLevelName(name: String) {
        text(R.id.level_name).text = name
    }

    fun setQuestionCount(count: Int) {
        // The count both picks the plural form and fills in the number in the text.
        text(R.id.question_count).text = context.quantityString(R.plurals.tests_questions_count, count, count)
    }

    fun showStartButton() = show(R.id.start, true)

    fun hideStartButton() = show(R.id.start, false)

    fun showDownloadContentButton() = show(R.id.download, true)

    fun hideDownloadContentButton() = show(R.id.download, false)

    fun showAlertHasContent() {
        // Has only an OK button, and closing it does nothing more.
        AlertDialog.Builder(context)
            .setTitle(R.string.tests_no_content_title)
            .setMessage(R.string.tests_no_content_text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun showDownloadStatus(status: DownloadStatus, progress: Int) {
        // Any status other than NONE or DOWNLOADED puts the progress into the downloading text;
        // for example, a progress of 40 is formatted into it as 40.
        text(R.id.download).text = when (status) {
            DownloadStatus.NONE -> context.string(R.string.tests_download_content_button)
            DownloadStatus.DOWNLOADED -> context.string(R.string.tests_delete_content_button)
            else -> context.string(R.string.tests_downloading_content_button, progress)
        }
    }

    override fun showDownloadDialog(size: Long) {
        AlertDialog.Builder(context)
            .setMessage(context.string(R.string.tests_download_content_text, Formatter.formatShortFileSize(context, size)))
            .setPositiveButton(R.string.tests_download_content_button) { _, _ -> downloadsMiddleware.onDownloadConfirmed() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun showDeleteDialog() {
        AlertDialog.Builder(context)
            .setMessage(R.string.tests_delete_content_text)
            .setPositiveButton(R.string.tests_delete_content_button) { _, _ -> downloadsMiddleware.onDeleteConfirmed() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
