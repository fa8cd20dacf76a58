package com.elberex.core.utils

import android.content.Context
import java.io.File

/**
 * Downloaded files live in the app's files directory under the last segment of their url, as the
 * download service stores them.
 */
object FileUtils {

    @JvmStatic
    fun getFilePathFromUrl(context: Context, url: String): String =
        context.filesDir.absolutePath + File.separator + url.substringBefore('?').substringAfterLast('/')

    /**
     * The file is there with the expected size (any size when the size is not known).
     */
    @JvmStatic
    fun isFileExistAndFull(context: Context, url: String, size: Long): Boolean {
        val file = File(getFilePathFromUrl(context, url))
        return file.exists() && (size <= 0 || file.length() == size)
    }
}
