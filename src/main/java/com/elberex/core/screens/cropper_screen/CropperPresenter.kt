package com.elberex.core.screens.cropper_screen

import android.graphics.Bitmap
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Crops a picture to a square: the user moves the square along the picture's longer side; Done
 * hands the cropped picture back.
 */
class CropperPresenter @Inject constructor() :
    Presenter<BaseRouter, CropperAndroidView, CropperInteractor, CropperScreenArguments>() {

    private var picture: Bitmap? = null

    override fun viewCreated() {
        super.viewCreated()
        try {
            picture = interactor.load(arguments.path).also { view.showPicture(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            view.showLoadError()
            router.back()
        }
    }

    /** offset is where the square starts along the longer side, from 0 to 1. */
    fun onDoneClick(offset: Float) {
        val picture = picture ?: return
        val side = minOf(picture.width, picture.height)
        val shift = ((maxOf(picture.width, picture.height) - side) * offset).toInt()
        val path = if (picture.width > picture.height) interactor.crop(picture, shift, 0, side)
        else interactor.crop(picture, 0, shift, side)
        router.back()
        arguments.callback.onCropped(path)
    }

    fun onCancelClick() {
        router.back()
    }
}
