/*
 * Tells whether a file has been downloaded and where its local copy lives, with both steps
 * delegated to FileUtils under the application context.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ApiFile
import com.elberex.core.utils.FileUtils
import java.io.File

class FileDownloadStateProvider {
    private val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)

    /**
     * This checks through FileUtils against the expected size, while the path overload below only
     * checks existence.
     */
    fun isDownloaded(file: ApiFile) = FileUtils.isFileExistAndFull(context, file.url, file.size)

    fun isDownloaded(file: String): Boolean {
        return File(file).exists()
    }

    /**
     * The ApiFile overload uses only the url to find the path, so its size has no effect here.
     */
    fun getLocalFile(file: ApiFile) = getLocalFile(file.url)

    fun getLocalFile(file: String) = FileUtils.getFilePathFromUrl(context, file)
}
