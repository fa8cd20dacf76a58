/*
 * Downloads an event file with OkHttp into the app cache under events_pdf and returns its local
 * path, and deletePdfFile removes the same file afterwards. Both map a URL to a file by its last
 * path segment, so the download and the delete must be given the same URL.
 */
package com.elberex.events.screens.pdf

import android.content.Context
import com.elberex.core.data.api.ApiFile
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import javax.inject.Inject

/**
 * The event's file is downloaded for the viewing only and removed afterwards.
 */
class PdfInteractor @Inject constructor(
    @AppContext private val context: Context,
    private val client: OkHttpClient
) : Interactor() {

    fun loadPdfFile(file: ApiFile): Single<String> = Single.fromCallable {
        // E.g. a URL ending in /files/a.pdf maps to events_pdf/a.pdf in the cache; URLs sharing a
        // last segment share one file.
        val local = localFile(file.url)
        // execute blocks, which is why the Single runs on the io scheduler; use closes the
        // response.
        client.newCall(Request.Builder().url(file.url).build()).execute().use { response ->
            val body = response.body
            // A non-2xx status or a missing body fails the Single with an IOException.
            if (!response.isSuccessful || body == null) throw IOException("Download failed: ${response.code}")
            local.parentFile?.mkdirs()
            local.outputStream().use { body.byteStream().copyTo(it) }
        }
        local.absolutePath
    }.subscribeOn(Schedulers.io())

    fun deletePdfFile(url: String?) {
        // A null URL does nothing; the result of delete is ignored.
        url?.let { localFile(it).delete() }
    }

    private fun localFile(url: String) = File(context.cacheDir, "events_pdf/" + url.substringAfterLast('/'))
}
