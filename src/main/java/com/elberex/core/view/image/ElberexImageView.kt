package com.elberex.core.view.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elberex.core.data.api.Image
import java.io.File

/**
 * ImageView for avatars, badges and icons. The drawable given in the layout is the placeholder,
 * shown while an image loads, when it fails and when there is none.
 */
class ElberexImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var placeholder: Drawable? = drawable

    fun setImage(image: Image?) {
        val url = image?.getAnySizeUrl(Image.Size.MEDIUM)
        if (url.isNullOrEmpty()) {
            Glide.with(context).clear(this)
            setImageDrawable(placeholder)
            return
        }
        val local = File(context.filesDir, url.substring(url.lastIndexOf('/') + 1))
        Glide.with(context)
            .load(if (local.exists()) local else url)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholder)
            .error(placeholder)
            .into(this)
    }
}
