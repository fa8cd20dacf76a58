/*
 * RxJava mapper that, on subscription, extracts a zip archive beside itself and emits the folder
 * path; any read or write exception becomes the Single's error.
 */
package com.elberex.core.screens.share_screen.utils

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.zip.ZipInputStream

/**
 * Unzips the archive at the given path into a folder beside it and emits that folder's path, ending
 * with "/".
 */
class UnzipMapper : Function<String, SingleSource<String>> {

    override fun apply(path: String): SingleSource<String> = Single.fromCallable {
        val file = File(path)
        // For "/data/book.zip" the target is "/data/book_unzip/", trailing slash included.
        val target = File(file.parentFile, file.nameWithoutExtension + "_unzip").path + "/"
        FileInputStream(file).use { unzipInputStream(it, target) }
        target
    }

    fun unzipInputStream(inputStream: InputStream, targetDir: String) {
        ZipInputStream(inputStream).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val out = File(targetDir, entry.name)
                if (entry.isDirectory) {
                    out.mkdirs()
                } else {
                    // Parent folders are made for each file, which also creates targetDir on the
                    // first entry.
                    out.parentFile?.mkdirs()
                    // ZipInputStream ends each read at the current entry, so copyTo copies one
                    // file.
                    out.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
