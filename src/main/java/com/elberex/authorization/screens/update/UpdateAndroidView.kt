/*
 * Shows an offered app update: its version and description, plus exactly one of three controls at
 * a time (the download button, the install button or the progress bar). Clicks go to the
 * presenter, which switches between the controls as the download state changes. The presenter also
 * asks for download errors and the mobile-data warning when needed.
 */
package com.elberex.authorization.screens.update

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.authorization.R
import com.elberex.core.services.Notifier
import com.elberex.screens.android.screen.base.AndroidView

class UpdateAndroidView : AndroidView<UpdatePresenter>() {

    /**
     * Views are looked up lazily on first use, so none of these may be touched before the layout
     * is inflated into root.
     */
    private val version by lazy { root.findViewById<TextView>(R.id.update_version) }
    private val description by lazy { root.findViewById<TextView>(R.id.update_description) }
    private val progress by lazy { root.findViewById<ProgressBar>(R.id.update_progress) }
    private val download by lazy { root.findViewById<View>(R.id.update_download) }
    private val install by lazy { root.findViewById<View>(R.id.update_install) }

    override fun getLayoutId(): Int = R.layout.screen_update

    override fun getTitle(): String = context.getString(R.string.auth_update_screen_title)

    override fun bindView(view: View) {
        download.setOnClickListener { presenter.onDownloadClick() }
        install.setOnClickListener { presenter.onInstallClick() }
        view.findViewById<View>(R.id.update_skip).setOnClickListener { presenter.onSkipClick() }
    }

    fun setDescription(versionName: String, text: String) {
        version.text = context.getString(R.string.auth_update_version_text, versionName)
        description.text = text
    }

    fun showDownload() = show(download)

    fun showInstall() = show(install)

    fun showProgress(percent: Int) {
        show(progress)
        progress.progress = percent
    }

    private fun show(shown: View) {
        // Keeps only the given control visible. For example, showProgress hides both buttons, so
        // during a download only the bar remains.
        listOf(download, install, progress).forEach { it.visibility = if (it == shown) View.VISIBLE else View.GONE }
    }

    /** Downloading the package over mobile data may cost the user; they decide. */
    fun showNoWifiWarning() {
        // Confirming calls presenter.startDownload directly, which skips the Wi-Fi check. Cancel
        // only closes the dialog.
        AlertDialog.Builder(context)
            .setMessage(R.string.auth_update_no_wifi_alert_text)
            .setPositiveButton(R.string.auth_update_download_button) { _, _ -> presenter.startDownload() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun showDownloadError() = Notifier.notify(root, R.string.auth_update_download_error_text, Notifier.Length.LONG)
}
