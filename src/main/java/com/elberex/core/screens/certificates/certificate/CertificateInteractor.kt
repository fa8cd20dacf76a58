/*
 * Fetches a certificate picture through PdfContextInteractor's download-or-local-copy path and
 * shares a renamed cache copy through a send chooser. The presenter calls share only once
 * getCertificateFile has given it the file.
 */
package com.elberex.core.screens.certificates.certificate

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.elberex.core.data.api.ApiFile
import com.elberex.core.screens.pdf.PdfContextInteractor
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.screens.share_screen.utils.copy
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import java.io.File
import javax.inject.Inject

class CertificateInteractor @Inject constructor(
    @AppContext private val context: Context,
    private val contextInteractor: PdfContextInteractor
) : Interactor() {

    /** The certificate's picture, downloaded once and then read from its local copy. */
    fun getCertificateFile(url: String): Single<File> = contextInteractor.getFileFromStorageOrDownload(ApiFile(url, 0L))

    /** Offers the picture to other apps, as a copy named after the certificate's title. */
    fun share(title: String, file: File) {
        // The title is transliterated for the file name, an empty result falls back to
        // certificate, and the source file's extension is kept.
        val copy = File(context.cacheDir, Transliterate.transliterate(title).ifEmpty { "certificate" } + "." + file.extension)
        file.path.copy(copy.path)
        // The authority is the package name plus .provider, which must match the FileProvider
        // declared for the app.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", copy)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // NEW_TASK is needed because the application context, not an activity, starts the chooser.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
