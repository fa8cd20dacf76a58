/*
 * File helpers for copying by path and reading an existing file's extension.
 */
package com.elberex.core.screens.share_screen.utils

import java.io.File

fun String.copy(to: String): Boolean {
    val src = File(this)
    src.copyTo(File(to), true)

    return File(to).exists()
}

fun getFileExtension(file: File?): String {
    return try {
        if (file?.exists() == true) {
            val fileName = file.name
            val dotIndex = fileName.lastIndexOf(".")
            // The result keeps the dot (".mp4"); with no dot the index is -1, which throws, and
            // the catch returns empty.
            fileName.substring(dotIndex)
        } else {
            ""
        }
    } catch (ex: java.lang.Exception) {
        ""
    }
}
