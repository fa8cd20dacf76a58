/*
 * Shows a local PDF file in a scrolling viewer and gives the presenter toast and menu-visibility
 * calls. The viewer reports whether loading worked through pdfLoaded or pdfLoadError, and each
 * selected menu item becomes a presenter call. prepareMenu stores the menu and share item, so
 * showShareMenuItem and hideShareMenuItem do nothing until it has run.
 */
package com.elberex.core.screens.pdf

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.R
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.base.AndroidView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler
import java.io.File

class PdfAndroidView : AndroidView<PdfPresenter>() {

    private var shareMenuItem: MenuItem? = null
    private var menu: Menu? = null

    /**
     * Looked up in root on first use and cached afterwards.
     */
    private val pdfView: PDFView by lazy {
        root.findViewById<PDFView>(R.id.pdf_view)
    }

    override fun getLayoutId(): Int = R.layout.fragment_pdf

    override fun bindView(view: View) {
    }

    override fun getTitle(): String = context.getString(R.string.common_pdf_title)

    fun showLoadErrorToast() {
        Notifier.notify(
                root,
                R.string.common_info_doc_downld_error_alert_text,
                Notifier.Length.LONG
        )
    }

    /**
     * Pages scroll vertically with 8 units of spacing. The result comes back through the onLoad
     * and onError callbacks, not a return value.
     */
    fun showPdf(file: File) {
        pdfView.fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableAnnotationRendering(true)
                .spacing(8)
                .linkHandler(DefaultLinkHandler(pdfView))
                .onLoad({ presenter.pdfLoaded() })
                .onError({ presenter.pdfLoadError() })
                .load()
    }

    override fun getMenuResourceId(): Int = R.menu.menu_share

    /**
     * The item and menu are stored before calling the presenter, because onMenuPrepare calls
     * straight back into show or hide, which read them.
     */
    override fun prepareMenu(menu: Menu) {
        shareMenuItem = menu.findItem(R.id.action_share)
        this.menu = menu
        presenter.onMenuPrepare()
    }

    /**
     * Returns true for the four handled items and false for any other item.
     */
    override fun onMenuItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_share -> {
            presenter.onShareClick()
            true
        }
        R.id.action_save_pdf -> { presenter.onSaveClick(); true }
        R.id.action_print_pdf -> { presenter.onPrintClick(); true }
        R.id.action_email_pdf -> { presenter.onEmailClick(); true }
        else -> false
    }

    fun showSaveResult(saved: Boolean) {
        Notifier.notify(root, if (saved) R.string.common_pdf_saved_text else R.string.common_pdf_not_saved_text, Notifier.Length.LONG)
    }

    /**
     * The share item and the whole PDF file group are toggled together.
     */
    fun showShareMenuItem() {
        shareMenuItem?.isVisible = true
        menu?.setGroupVisible(R.id.group_pdf_file, true)
    }

    fun hideShareMenuItem() {
        shareMenuItem?.isVisible = false
        menu?.setGroupVisible(R.id.group_pdf_file, false)
    }

}
