/*
 * Unpacks the bundled player archive from assets into the directory above the course folder. It
 * then builds the file URL that launches the player on that course.
 */
package com.elberex.core.screens.presentation.scorm

import android.content.Context

import com.elberex.core.screens.share_screen.utils.UnzipMapper
import com.elberex.screens.android.di.AppContext

import java.io.IOException

import javax.inject.Inject

class ScormPlayer @Inject constructor(@AppContext val context: Context) {

    @Throws(IOException::class)
    fun prepare(course: String): String {
        // For course "a/b/c/x" the folder is "c" and the player goes to "a/b/player3_2_3", so the
        // URL points the player at "../c".
        val courseFolder = course.substringBeforeLast("/").substringAfterLast("/")
        // The player is unpacked next to the course folder and loads it by relative path
        val playerDirectory = course.substringBeforeLast("/").substringBeforeLast("/") + "/player3_2_3"
        val inputStream = context.assets.open("scorm/player3_2_3.zip")
        UnzipMapper().unzipInputStream(inputStream, playerDirectory)
        return "file:///$playerDirectory/player.htm?courseDirectory=../$courseFolder"
    }

}
