/*
 * Carries out share-screen actions on an already cached PDF: saving a copy into a Downloads
 * subfolder named after the app, printing it, or attaching a renamed copy to an email. Each action
 * finds the cached file through the download-state provider. The permission prompt, print manager
 * and chooser come from the share helper. Saving reports its result through a callback.
 */
package com.elberex.core.screens.share_screen.service

import android.Manifest
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import java.io.File

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ApiFile
import com.elberex.core.di.ShareHelperProvider
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.utils.copy
import com.elberex.core.screens.share_screen.utils.pdf.PdfAdapter
import com.elberex.core.string
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.screens.android.module.interactor.ContextInteractorService
import com.tbruyelle.rxpermissions2.RxPermissions

import javax.inject.Inject

class ShareContextInteractorService @Inject constructor(
  context: Context, private val shareHelper: ShareHelperProvider
) : ContextInteractorService(context), ShareContextInteractorServiceInterface {

  /**
   * Obtained from the application's assembly rather than through the injected constructor.
   */
  private val fileStateProvider: FileDownloadStateProvider =
    BaseApp.getApplication().getAssembly().getInstance(FileDownloadStateProvider::class.java)

  /**
   * Saves at once when write permission is already held. Otherwise it asks for permission and
   * saves only if it is granted, so a denial leaves the callback uncalled.
   */
  override fun saveToDirectory(pdf: String, title: String?, callback: (Boolean) -> Unit) {
    val rxPermissions = RxPermissions(shareHelper.getActivity())
    if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      saveFile(pdf, title, callback)
    } else {
      rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe {
        if (it) saveFile(pdf, title, callback)
      }
    }
  }

  override fun printPdf(url: String, title: String?) {
    val printManager = shareHelper.getPrintManager()
    val file = fileStateProvider.getLocalFile(url)
    // The print job is named by the title, or by the url when the title is null.
    printManager.print(title ?: url, PdfAdapter(file, title), null)
  }

  override fun sendEmail(url: String, title: String?) {
    val simpleUrlDownloadable = SimpleUrlDownloadable(url)
    val fileCourseDownloadable = File(fileStateProvider.getLocalFile(ApiFile(url, 0L)))
    // The copy is named by the cache-dir naming rule from the transliterated title and keeps the
    // cached file's extension. A pdf source therefore gives a name ending in .pdf.
    val naming =
      AndroidCacheFilesDirNamingRule(context, com.elberex.core.screens.share_screen.utils.Transliterate.transliterate(title))
    val result =
      naming.getFilenameFromDownloadable(simpleUrlDownloadable) + "." + fileCourseDownloadable.extension
    val pdfFrom = fileCourseDownloadable.path

    pdfFrom.copy(result)

    val intent = Intent(Intent.ACTION_SENDTO)
    // Only apps that handle the mailto scheme match this intent, and the chooser lets the user
    // pick one of them.
    intent.data = Uri.parse("mailto:")
    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(result)))
    shareHelper.getActivity().startActivity(Intent.createChooser(intent, null))
  }

  private fun saveFile(url: String, name: String?, callback: (Boolean) -> Unit) {
    val fileCourseDownloadable = File(fileStateProvider.getLocalFile(url))
    if (fileCourseDownloadable.exists()) {
      try {
        val appName = context.string(R.string.app_name)
        // Falls back to the file name from the url when no name is given
        val fileNameResult = name?.run {
          return@run if (isEmpty()) {
            ApiFile(url, 0L).fileName
          } else {
            this
          }
        } ?: ApiFile(url, 0L).fileName
        val fileName = com.elberex.core.screens.share_screen.utils.Transliterate.transliterate(fileNameResult)
        // The target path is Downloads/app name/transliterated name, followed by the original
        // extension.
        val pdfTo =
          "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}${File.separator}$appName${File.separator}$fileName.${fileCourseDownloadable.extension}"
        // Creates the app folder if it is missing, so the copy has a directory to land in.
        File(pdfTo).parentFile?.mkdirs()
        fileCourseDownloadable.path.copy(pdfTo)
        // Success is reported from the scan-completed callback, not right after the copy.
        MediaScannerConnection.scanFile(
          context,
          arrayOf(pdfTo),
          null,
          MediaScannerConnection.OnScanCompletedListener { _, _ -> callback(true) }
        )
      } catch (e: Exception) {
        // Any exception while building the path, copying or starting the scan reports false.
        callback(false)
        e.printStackTrace()
      }
    } else {
      // No cached file exists for this url, so nothing is saved.
      callback(false)
    }
  }
}
