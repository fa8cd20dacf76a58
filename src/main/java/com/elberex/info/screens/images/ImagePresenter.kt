/*
 * Keeps the image path from ImageArguments, sends it to the view when the screen is shown, and
 * derives the screen title from the file name.
 */
package com.elberex.info.screens.images

import com.elberex.info.InfoRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

import java.io.File

class ImagePresenter : Presenter<InfoRouter, ImageFullScreenAndroidView, Interactor, ImageArguments>() {

    private var path: String? = null

    override fun setArguments(arguments: ImageArguments) {
        super.setArguments(arguments)
        path = arguments.path
    }

    override fun showed() {
        // The path is reread from the arguments on every show; a null path leaves the view
        // untouched.
        path = arguments.path
        path?.let { view.setImageFile(it) }
    }

    override fun hided() = Unit

    fun getName(): String {
        return getFileName(path)
    }

    /**
     * Strips only the last extension: "photo.jpg" gives "photo" and "archive.tar.gz" gives
     * "archive.tar".
     */
    private fun getFileName(path: String?): String {
        val file = File(path)

        val fullName = file.name
        val lastIndexPoint = file.name.lastIndexOf(".")
        // A name without an extension is returned as is
        if (lastIndexPoint < 0) {
            return fullName
        }

        return fullName.substring(0, lastIndexPoint)
    }
}
