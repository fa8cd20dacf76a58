package com.elberex.core.dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.elberex.core.R
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.utils.FileSizeUtils
import javax.inject.Inject

/**
 * Asks in which quality (SD, HD) to download, showing the size of each.
 */
class QualityDialogProvider @Inject constructor() {

    /**
     * callback gets the index of the choice and its quality key ("sd", "hd").
     */
    fun showQualityDialog(context: Context, downloadable: QualityDownloadable, callback: (index: Int, quality: String) -> Unit) {
        val qualities = listOf("sd", "hd").filter { downloadable.hasQuality(it) }
        if (qualities.size < 2) {
            callback(0, qualities.firstOrNull() ?: downloadable.getQuality())
            return
        }
        val items = qualities.map {
            context.getString(R.string.common_quality_item_text, it.uppercase(), FileSizeUtils.readableFileSize(downloadable.getSize(it)))
        }.toTypedArray()
        AlertDialog.Builder(context)
            .setTitle(R.string.common_quality_dialog_title)
            .setItems(items) { dialog, which ->
                dialog.dismiss()
                callback(which, qualities[which])
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
