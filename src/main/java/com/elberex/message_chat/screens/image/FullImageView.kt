/*
 * Shows one image at full size in a zoomable PhotoView, which Glide loads from the URL the
 * presenter gives.
 */
package com.elberex.message_chat.screens.image

import com.bumptech.glide.Glide
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.base.AndroidView
import com.github.chrisbanes.photoview.PhotoView

class FullImageView : AndroidView<FullImagePresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_image

    override fun getTitle(): String = ""

    fun showImage(url: String?) {
        Glide.with(root).load(url).into(root.findViewById<PhotoView>(R.id.image))
    }
}
