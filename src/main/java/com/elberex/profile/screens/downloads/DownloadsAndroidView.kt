/*
 * Shows the downloads list and the dialogs and notices that downloading needs. The adapter
 * receives the presenter cast to OnDownloadableClickListener, so item clicks go straight to the
 * presenter. The other methods render what their caller asks for: a new item list, a re-sort,
 * confirmation dialogs and long notices. Each AlertDialog built here runs its passed lambda only
 * from the positive button, and its cancel button just closes it.
 */
package com.elberex.profile.screens.downloads

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.dialogs.QualityDialogProvider
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.view.decorators.StubLineDecorator
import com.elberex.profile.R
import com.elberex.profile.screens.downloads.adapter.DownloadsAdapter
import com.elberex.profile.screens.downloads.adapter.OnDownloadableClickListener
import javax.inject.Inject
import android.view.View

class DownloadsAndroidView @Inject constructor(
    private val networkDialogWrapper: NetworkDialogWrapper
) : ElberexListView<DownloadsPresenter, DownloadsAdapter>() {

    /**
     * Taken from the app assembly at construction instead of being injected like
     * networkDialogWrapper.
     */
    private val qualityDialogProvider = BaseApp
            .getApplication()
            .assembly
            .getInstance(QualityDialogProvider::class.java)

    override fun getLayoutId() = R.layout.screen_downloads

    /**
     * The cast throws if the presenter does not implement OnDownloadableClickListener.
     */
    override fun createAdapter() = DownloadsAdapter(presenter as OnDownloadableClickListener)

    override fun bindView(view: View) {
        super.bindView(view)
        // With no item animator, item changes are redrawn without animation.
        recyclerView.itemAnimator = null
        recyclerView.addItemDecoration(StubLineDecorator(context))
    }

    fun showNetworkWarningDialog(listener: () -> Unit) {
        // The listener is wrapped in a DialogInterface click listener that ignores its dialog and
        // button arguments.
        networkDialogWrapper.showNetworkDialog(context, R.string.profile_dialog_network_limited_message, DialogInterface.OnClickListener { _, _ ->
            listener()
        })
    }

    fun showCancelDialog(title: String, acceptListener: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.profile_dialog_download_cancel_title)
        // The download title is inserted into the message string as its format argument.
        builder.setMessage(context.resources.getString(R.string.profile_dialog_download_cancel_message, title))
        builder.setPositiveButton(android.R.string.ok) { _, _ -> acceptListener.invoke() }
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show()
    }

    fun showRemoveDialog(listener: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.common_dialog_delete_material_title)
        builder.setMessage(context.resources.getString(R.string.common_delete_content_alert_text))
        builder.setPositiveButton(android.R.string.ok) { _, _ -> listener() }
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.show()
    }

    fun setDownloads(downloadableItems: List<ComponentData>) {
        // Replaces the adapter's whole item list.
        adapter.items = downloadableItems
    }

    fun showNetworkError() {
        // Shown as a long notice attached to the root view.
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showRemoveFromQueueDialog(listener: () -> Unit) {
        // The empty negative lambda only closes the dialog, the same as the null listener in the
        // other dialogs.
        AlertDialog.Builder(context)
            .setTitle(R.string.profile_dialog_download_cancel_title)
            .setMessage(context.resources.getString(R.string.profile_download_remove_queue_message))
            .setPositiveButton(android.R.string.ok) { _, _ -> listener() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .show()
    }

    override fun getTitle(): String {
        return context.getString(R.string.profile_downloads_tab)
    }

    fun showNoFreeSpaceToast() {
        Notifier.notify(root, R.string.common_no_free_space, Notifier.Length.LONG)
    }

    fun showQualityDialog(downloadable: QualityDownloadable, function: (String) -> Unit) {
        // Only the chosen quality string reaches the caller; the index is dropped.
        qualityDialogProvider.showQualityDialog(context, downloadable) { _, quality -> function(quality) }
    }

    override fun refreshAll() {
        // Asks the adapter to re-notify and re-sort its current items, unlike setDownloads, which
        // replaces them.
        adapter.notifyItemsAndSort()
    }
}
