/*
 * Android view for the PDF screen that binds a PDFView from its layout, loads a local file into
 * it, and passes load, error, menu and share events to PdfPresenter. The share menu item is
 * captured in prepareMenu, and its visibility changes only when the presenter asks. Both view
 * references start null, so showPdf and the menu toggles do nothing until bindView or prepareMenu
 * has run.
 */
package com.elberex.events.screens.pdf

import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.elberex.core.string
import com.elberex.core.services.Notifier
import com.elberex.events.R
import com.elberex.screens.android.screen.base.AndroidView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler

import java.io.File

class PdfAndroidView : AndroidView<PdfPresenter>() {

    override fun getLayoutId(): Int = R.layout.fragment_pdf

    private var pdfView: PDFView? = null
    private var shareMenuItem: MenuItem? = null

    override fun bindView(view: View?) {
        pdfView = view?.findViewById(R.id.pdf_view)
    }

    override fun getTitle(): String = string(context, R.string.common_pdf_title)

    fun showPdf(fileName: String) {
        // Pages scroll vertically with spacing 8 between them. The onLoad and onError callbacks
        // hand control back to the presenter, which then hides the progress indicator or reports
        // the failure and navigates back.
        pdfView?.fromFile(File(fileName))
                ?.enableSwipe(true)
                ?.swipeHorizontal(false)
                ?.onLoad { presenter.onLoad() }
                ?.onError { presenter.onPdfError(it) }
                ?.spacing(8)
                ?.linkHandler(DefaultLinkHandler(pdfView))
                ?.load()
    }

    fun showErrorToast() {
        Notifier.notify(
                root,
                R.string.common_info_doc_downld_error_alert_text,
                Notifier.Length.LONG
        )
    }

    override fun prepareMenu(menu: Menu?) {
        shareMenuItem = menu?.findItem(R.id.action_share)
        presenter.onMenuPrepare()
    }

    override fun onMenuItemSelected(item: MenuItem?): Boolean = when (item?.itemId) {
        R.id.action_share -> {
            presenter.onShareClick()
            true
        }
        else -> false
    }

    override fun getMenuResourceId(): Int = R.menu.menu_share

    fun showShareMenuItem() {
        shareMenuItem?.isVisible = true
    }

    fun hideShareMenuItem() {
        shareMenuItem?.isVisible = false
    }

    fun showOutOfMemoryError() {
        // Progress is hidden before the dialog opens, and the OK button only dismisses the dialog.
        fadeOutProgress()
        AlertDialog.Builder(context)
                .setPositiveButton(android.R.string.ok, null)
                .setMessage(R.string.common_pdf_out_of_memory_alert_text)
                .show()
    }
}
