package com.elberex.core.screens.cropper_screen

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.types.base.interactor.Interactor
import java.io.File
import java.io.IOException
import javax.inject.Inject

class CropperInteractor @Inject constructor(@AppContext private val context: Context) : Interactor() {

    fun load(path: String): Bitmap = BitmapFactory.decodeFile(path) ?: throw IOException("Not a picture: $path")

    /** Cuts the square of the given side (in the picture's pixels) at left/top and saves it as a JPEG. */
    fun crop(picture: Bitmap, left: Int, top: Int, side: Int): String {
        val square = Bitmap.createBitmap(picture, left, top, side, side)
        val file = File(context.cacheDir, "avatar_cropped.jpg")
        file.outputStream().use { square.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.path
    }
}
