/*
 * Context-backed service for file work of the program screens; here it writes video screenshots
 * into app storage.
 */
package com.elberex.learningprograms.services

import android.content.Context
import android.graphics.Bitmap
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.module.interactor.ContextInteractorService
import java.io.File
import java.io.FileOutputStream
import javax.inject.Inject

class LearningProgramsContextInteractorService @Inject constructor(@AppContext context: Context) :
    ContextInteractorService(context) {

    /**
     * Saves a video frame as PNG into the screenshots folder that the knowledge base lists.
     */
    fun saveScreenshot(screenshot: Any) {
        // Any input that is not a Bitmap is ignored.
        val bitmap = screenshot as? Bitmap ?: return
        // The folder lies under internal app files; mkdirs creates it when missing.
        val folder = File(context.filesDir, ".screenshots").apply { mkdirs() }
        // The file name carries the current time in ms, so successive shots get distinct names.
        // use closes the stream even when compress throws.
        FileOutputStream(File(folder, "screenshot_${System.currentTimeMillis()}.png")).use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
