/*
 * Resolves a file name to its local copy and passes that path through UnzipMapper as an Rx Single
 * shared by presentation interactors.
 */
package com.elberex.core.screens.presentation

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.utils.UnzipMapper
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import java.io.File
import java.io.FileNotFoundException

abstract class PresentationInteractor : Interactor() {

    private val fileStateProvider: FileDownloadStateProvider =
            BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)

    fun unzip(file: String): Single<String> {
        // The existence check runs at subscription, so a missing local file fails with
        // FileNotFoundException and UnzipMapper is never reached.
        return Single.create<String> {
            val fileLocalPath = fileStateProvider.getLocalFile(file)
            if (File(fileLocalPath).exists()) {
                it.onSuccess(fileLocalPath)
            } else {
                it.onError(FileNotFoundException())
            }
        }.flatMap(UnzipMapper())
    }
}
