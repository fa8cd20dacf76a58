/*
 * Maps a file to a local path through FileDownloadStateProvider and returns that file, first
 * downloading it with OkHttp on an IO thread when it is missing. The download is written to a
 * .part file and then renamed, so an interrupted download never leaves a partial file at the local
 * path.
 */
package com.elberex.core.screens.pdf

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ApiFile
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.module.interactor.ContextInteractorService
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import javax.inject.Inject

/**
 * Reads a document from its local copy, downloading it there first when there is none.
 */
class PdfContextInteractor @Inject constructor(
    @AppContext context: Context,
    private val okHttpClient: OkHttpClient
) : ContextInteractorService(context) {

    private val fileStateProvider: FileDownloadStateProvider =
        BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)

    fun getFileFromStorageOrDownload(file: ApiFile): Single<File> = Single.fromCallable {
        val local = File(fileStateProvider.getLocalFile(file))
        if (!local.exists()) {
            okHttpClient.newCall(Request.Builder().url(file.url).build()).execute().use { response ->
                val body = response.body
                // A non-2xx response or a response without a body fails the Single with an
                // IOException naming the status code and URL.
                if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code} for ${file.url}")
                local.parentFile?.mkdirs()
                val part = File(local.path + ".part")
                part.outputStream().use { body.byteStream().copyTo(it) }
                part.renameTo(local)
            }
        }
        local
    }.subscribeOn(Schedulers.io())

    fun deleteFile(pdf: String) {
        // Removes the copy at the same local path the download uses, so the next request downloads
        // the file again.
        File(fileStateProvider.getLocalFile(pdf)).delete()
    }
}
