/*
 * Downloads files attached to news items, checks whether they are already stored locally and
 * checks free space. loadFile passes the file URL to a FileDownloader built from the injected
 * OkHttpClient and a downloads-directory naming rule, and exposes the result as a Single. The
 * local-file checks build their own path from the public Downloads directory, the app label and
 * the last URL segment.
 */
package com.elberex.message_chat.service

import android.content.Context
import android.os.Environment
import android.os.StatFs

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.DownloadsDirectoryNamingRule
import com.elberex.downloadable.download.FileDownloader
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.android.module.interactor.ContextInteractorService

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import okhttp3.OkHttpClient

class MessagesInteractorContextSevice @Inject constructor(
        context: Context,
        okHttpClient: OkHttpClient,
        val provider: NetworkStateProvider
) : ContextInteractorService(context) {

    private val downloadsDirectoryNamingRule = DownloadsDirectoryNamingRule(context)

    private val fileDownloader =
        FileDownloader(okHttpClient, downloadsDirectoryNamingRule, DownloadLifecycleController.AlwaysActual())

    /**
     * Succeeds with the local path only when the download completes. A failed download is passed
     * on to the Single as its error.
     */
    fun loadFile(file: UploadedFile): Single<String> =
            Single.create<String> { emitter ->
                with(SimpleUrlDownloadable(file.url)) {
                    // The path is taken before the download starts, so it is ready to emit when
                    // the download completes.
                    val filePath = fileDownloader.getFilePath(this)
                    val disposable = fileDownloader.downloadOne(this)
                            .subscribeOn(Schedulers.io())
                            .subscribe({ }, { emitter.onError(it) }, { emitter.onSuccess(filePath) })
                    // Disposing the Single also disposes the running download subscription.
                    emitter.setDisposable(disposable)
                }
            }

    /**
     * Checks only whether a file exists at the path, not its size or whether it is complete.
     */
    fun isFileDownloaded(file: UploadedFile): Boolean = File(getFileDownloadedPath(file)).exists()

    fun getFileDownloadedPath(file: UploadedFile): String = downloadedFileDirectory + getFileNameWithType(file)


    private fun getFileNameWithType(file: UploadedFile): String = file.url.substring(
            file.url.lastIndexOf(File.separatorChar) + 1,
            file.url.length)



    private val downloadedFileDirectory: String
        get() {
            // The folder name is the app's label text, so the path follows the label string
            // resource.
            val appName: String = context.getString(context.applicationInfo.labelRes)
            val downloadedFileDirectory: String = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()
                    + File.separator + appName + File.separator)
            val folder = File(downloadedFileDirectory)
            // Each read of this property tries to create the folder and ignores the result of
            // mkdirs.
            folder.mkdirs()
            return downloadedFileDirectory
        }

    /**
     * Measures the data directory, not the Downloads folder. With a 4096-byte block and 1000 free
     * blocks there are 4,096,000 bytes, and the size must be strictly smaller than that.
     */
    fun hasFreeSpace(size: Long) = with(StatFs(Environment.getDataDirectory().path)) {
        (blockSize.toLong() * availableBlocks.toLong()) > size
    }


}
