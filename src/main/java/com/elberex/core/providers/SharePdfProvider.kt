/*
 * Shares a downloaded PDF through the system chooser. It finds the local download for the url,
 * copies it into the cache under a transliterated title, exposes the copy through a FileProvider
 * uri and starts a send intent that grants read access.
 */
package com.elberex.core.providers

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ApiFile
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.screens.share_screen.utils.copy
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.screens.android.di.AppContext
import java.io.File
import javax.inject.Inject

class SharePdfProvider @Inject constructor(
    @AppContext private val context: Context
){
    private val fileStateProvider = BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)

    fun sharePdf(title: String, url: String) {
        val share = Intent()
        val downloadable = SimpleUrlDownloadable(url)
        // The size of 0 is passed only to build an ApiFile; path lookup uses just the url.
        val tempFile = File(fileStateProvider.getLocalFile(ApiFile(url, 0L)))
        val tempFileName = Transliterate.transliterate(title)
        val tempFilePath = AndroidCacheFilesDirNamingRule(context, tempFileName)
            .getFilenameFromDownloadable(downloadable) + "." + tempFile.extension
        tempFile.path.copy(tempFilePath)

        // The authority is the package name plus ".provider", so it has to match the FileProvider
        // declared for the app, or this call fails.
        val uri: Uri = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", File(tempFilePath))

        share.action = Intent.ACTION_SEND
        share.type = "application/pdf"
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        share.putExtra(Intent.EXTRA_STREAM, uri)

        val shareIntent = Intent.createChooser(share, null)
        // The new-task flag lets the chooser start from a non-Activity context such as the
        // application context.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            context.startActivity(shareIntent)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }
}
