/*
 * Full-screen image view: the presenter hands it a local file path, which is decoded into a bitmap
 * and shown in a zoomable PhotoView titled by the presenter.
 */
package com.elberex.info.screens.images

import android.graphics.BitmapFactory
import android.view.View

import com.elberex.info.R
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView
import com.github.chrisbanes.photoview.PhotoViewAttacher

class ImageFullScreenAndroidView : AndroidView<ImagePresenter>() {

    private val imageView: PhotoView by lazy {
        root.findViewById(R.id.image) as PhotoView
    }

    override fun bindView(view: View) {
        PhotoViewAttacher(imageView)
    }

    override fun getLayoutId(): Int = R.layout.screen_image

    fun setImageFile(localPath: String?) {
        val filePath = localPath
        // decodeFile yields null for an unreadable or undecodable file, and passing that null on
        // clears the image.
        val bitmap = BitmapFactory.decodeFile(filePath)
        imageView.setImageBitmap(bitmap)
    }

    override fun getTitle(): String {
        return presenter.getName()
    }
}
