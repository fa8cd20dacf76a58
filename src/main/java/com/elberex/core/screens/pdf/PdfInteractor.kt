/*
 * Resolves a PDF URL to a local File. It returns an existing local copy directly and otherwise
 * asks the context interactor to get it from storage or download it. Deletion is also passed on to
 * the context interactor.
 */
package com.elberex.core.screens.pdf

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ApiFile
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import java.io.File
import javax.inject.Inject

class PdfInteractor @Inject constructor(
        private val contextInteractor: PdfContextInteractor
) : Interactor() {

    private val fileStateProvider: FileDownloadStateProvider =
            BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)

    fun getPdfFile(file: ApiFile): Single<File> {
        val url = file.url
        val localFile = getFile(url)

        // The existence check runs when getPdfFile is called, not when the Single is subscribed.
        return if (localFile.exists()) Single.just(localFile) else contextInteractor.getFileFromStorageOrDownload(file)
    }

    fun deleteFile(pdf: String) {
        contextInteractor.deleteFile(pdf)
    }

    /**
     * Maps a URL to its local path without checking whether that file exists.
     */
    fun getFile(url: String): File = File(fileStateProvider.getLocalFile(url))
}
