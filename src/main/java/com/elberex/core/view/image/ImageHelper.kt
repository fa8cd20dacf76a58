package com.elberex.core.view.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elberex.core.data.api.Image
import java.io.File
import javax.inject.Inject

/**
 * Loads an Image into an ImageView at the rendition the options ask for (or the nearest one the
 * image has), from the local copy when the image was downloaded, else from its url.
 */
class ImageHelper @Inject constructor(private val context: Context) {

    fun displayImage(imageView: ImageView, image: Image, options: ImageOptions) {
        val url = image.getAnySizeUrl(options.size)
        if (url.isNullOrEmpty()) {
            Glide.with(context).clear(imageView)
            return
        }
        val local = File(context.filesDir, url.substring(url.lastIndexOf('/') + 1))
        Glide.with(context)
            .load(if (local.exists()) local else url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(imageView)
    }
}
