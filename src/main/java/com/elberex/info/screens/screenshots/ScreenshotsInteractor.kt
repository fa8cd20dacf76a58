/*
 * Reads, deletes and renames screenshot image files in the folder given by the context service,
 * using java.io.File directly. Delete and rename report failure as false instead of throwing, and
 * a missing folder yields an empty list.
 */
package com.elberex.info.screens.screenshots

import com.elberex.info.data.InfoScreenshotsBean
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.screens.types.base.interactor.Interactor

import java.io.File

import javax.inject.Inject

class ScreenshotsInteractor @Inject constructor(
    private val contextInteractorService: InfoContextInteractorServiceInterface
) : Interactor() {

    fun getScreenshotsList(): List<InfoScreenshotsBean> {

        val result = ArrayList<InfoScreenshotsBean>()
        val screenshotFolder = File(contextInteractorService.screenshotsFolder)
        // listFiles() returns null when the folder cannot be listed, so this check skips the loop
        // in that case.
        if (screenshotFolder.exists() && screenshotFolder.isDirectory && screenshotFolder.listFiles() != null) {
            for (item in screenshotFolder.listFiles()) {
                // Keeps only names that contain ".jpg" or ".png" somewhere in the name.
                if (!item.name.contains(".jpg") && !item.name.contains(".png")) continue
                val screenshotBean = InfoScreenshotsBean()
                screenshotBean.path = item.absolutePath
                // The display name drops only the last extension, so "shot.2.png" becomes
                // "shot.2".
                screenshotBean.screenName = item.name.substring(0, item.name.lastIndexOf("."))
                screenshotBean.data = item.lastModified()
                result.add(screenshotBean)
            }
        }
        // The order comes from InfoScreenshotsBean's own comparison.
        result.sort()
        return result
    }

    fun removeFile(path: String?): Boolean {
        return try {
            // A null path makes the File constructor throw, which ends as false, the same result
            // as a failed delete.
            File(path).delete()
        } catch (ignored: Exception) {
            false
        }
    }

    fun renameFile(path: String, nameFile: String): Boolean {
        return try {
            // An empty name fails before any file access; this check runs on the untrimmed name.
            if(nameFile.isEmpty()) return false
            val trimmedName = nameFile.trim { it <= ' ' }
            // For "/a/b/shot.png" and " new ", folderPath is "/a/b/", the extension is ".png" and
            // the target is "/a/b/new.png", so the old extension is kept. A path without a dot
            // throws on the next line and returns false.
            val folderPath = path.substring(0, path.lastIndexOf("/") + 1)
            val extension = path.substring(path.lastIndexOf("."))
            File(path).renameTo(File(folderPath + trimmedName + extension))
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
