/*
 * Looks up a training by id and downloads a file to the local path given by the file state
 * provider, reusing a file that is already there. The data is written to a ".part" file and
 * renamed at the end, so the final path appears only once it is fully written. Failures surface as
 * IOException.
 */
package com.elberex.learn.screens.presentation

import com.elberex.core.data.api.ApiFile
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.screens.types.base.interactor.Interactor
import java.io.File
import java.io.IOException
import javax.inject.Inject
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Gets a training's presentation archive onto the device: the downloaded copy, else it is fetched.
 */
class PresentationLoadInteractor @Inject constructor(
    private val provider: LearnCompoundProvider,
    private val client: OkHttpClient,
    private val fileStateProvider: FileDownloadStateProvider
) : Interactor() {

    fun getTraining(trainingId: Int): Training? = provider.getTrainingsByIds(trainingId).firstOrNull()

    /**
     * Blocking network and disk work; the presenters call it inside Dispatchers.IO.
     */
    @Throws(IOException::class)
    fun load(file: ApiFile) {
        val target = File(fileStateProvider.getLocalFile(file))
        // An existing file counts as loaded, with no size or freshness check.
        if (target.exists()) return
        // Creates missing parent folders; the result is not checked.
        target.parentFile?.mkdirs()
        // use closes the response when the block ends, including when it throws.
        client.newCall(Request.Builder().url(file.url).build()).execute().use { response ->
            val body = response.body
            // A non-success status or a missing body aborts before any file is written.
            if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code} for ${file.url}")
            val part = File(target.path + ".part")
            // Streams the body to disk without holding it all in memory.
            part.outputStream().use { body.byteStream().copyTo(it) }
            // A failed rename is reported as an IOException.
            if (!part.renameTo(target)) throw IOException("Cannot keep ${target.path}")
        }
    }
}
