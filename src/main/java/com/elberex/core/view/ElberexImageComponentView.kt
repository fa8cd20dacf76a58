/*
 * Loads images into this ImageView through Glide, choosing the image variant by an Image.Size and
 * shaping it with a transformation picked by style. The constructors call init, which reads XML
 * attributes and passes them to prepare; prepare sets the size, builds requestOptions and the
 * request listener, and then assigns the placeholder. setImage(Image) may recompute size from the
 * measured view before setImageBySize loads the image, preferring a copy in the files directory
 * over the url. GlideListener objects get start, success and error callbacks, and isImageLoaded
 * mirrors the last outcome.
 */
package com.elberex.core.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.elberex.core.R
import com.elberex.core.data.api.Image
import com.elberex.core.dp
import java.io.File

class ElberexImageComponentView : AppCompatImageView {

    companion object AlphaConstants {
        const val ALPHA_20 = 0.2F
        const val ALPHA_100 = 1F
    }

    /**
     * Разрешить автоматическую смену размера для отображения изображения
     */
    var autosize = false

    var style: Style = Style.Squad

    var placeholderRequest: RequestBuilder<Drawable>? = null
    /**
     * The JVM name keeps this setter from clashing with the explicit setPlaceholder function,
     * which has the same signature.
     */
    @set:JvmName("assignPlaceholder")
    var placeholder: Drawable? = null
        set(value) {
            field = value
            // requestOptions is read at this moment, so the placeholder is only transformed if
            // prepare built the options first; later changes to the options do not reach this
            // request.
            placeholderRequest = Glide.with(context)
                    .load(value)
                    .apply {
                        requestOptions?.let {
                            apply(it)
                        }
                    }
        }


    fun setPlaceholder(placeholder: Drawable?) {
        this.placeholder = placeholder
    }

    var typeImage: TypeImage = TypeImage.NORMAL

    /**
     * Размер, от которого отталкивается рендер изображения
     */
    lateinit var size: Image.Size

    var requestOptions: RequestOptions? = null
    /**
     * Built in prepare; before that, url loads run without it, so no success or error callback
     * fires.
     */
    private var requestListener: RequestListener<Drawable>? = null

    var glideListeners = mutableListOf<GlideListener>()

    var ignoreAttrs = false
    /**
     * Set true on a successful url load and false on a failed one; null images and drawable
     * resources leave it unchanged.
     */
    var isImageLoaded = false

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }


    fun init(attrs: AttributeSet?) {

        // Without attributes prepare is never called, so a view built in code needs prepare before
        // setImage(Image) can read size.
        if (attrs != null && !ignoreAttrs) {
            var typedArray: TypedArray? = null
            var typedArrayFromTheme: TypedArray? = null
            try {
                typedArray = context
                        .obtainStyledAttributes(attrs, R.styleable.ElberexImageComponentView + intArrayOf(android.R.attr.scaleType), 0, 0)
                typedArrayFromTheme = context.theme.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.scaleType), 0, 0)
                val autosizeAttr = typedArray.getBoolean(R.styleable.ElberexImageComponentView_autosize, false)
                val imageStyle = typedArray.getInteger(R.styleable.ElberexImageComponentView_image_style, 0)
                val size = typedArray.getInteger(R.styleable.ElberexImageComponentView_size_image, 3)
                val radius = typedArray.getInteger(R.styleable.ElberexImageComponentView_radius_image, 0)
                val placeholderDrawable = typedArray.getDrawable(R.styleable.ElberexImageComponentView_placeholder)
                // Values follow the ImageView.ScaleType ordinals, so the default is CENTER_CROP
                // and prepare can index ScaleType.values() directly.
                val scaleType = typedArrayFromTheme.getInt(0, ScaleType.CENTER_CROP.ordinal)
                val typeImage = typedArray.getInteger(R.styleable.ElberexImageComponentView_type_image, 1)

                prepare(size, imageStyle, radius, scaleType, placeholderDrawable, autosizeAttr, typeImage)
            } finally {
                typedArray?.recycle()
                typedArrayFromTheme?.recycle()
            }
        }
        // In the layout editor preview the view shows the placeholder, or the platform gallery
        // icon when none is set.
        if (isInEditMode) {
            placeholder?.run {
                setImageDrawable(this)
            } ?: kotlin.run {
                setImageResource(android.R.drawable.ic_menu_gallery)
            }
        }
    }

    /**
     * Подготовить виджет к работе
     */
    fun prepare(size: Int, style: Int, radius: Int = 0, scaleType: Int, placeholder: Drawable? = null, autosize: Boolean, typeImage: Int) {
        // 0 to 2 select SMALL, MEDIUM and LARGE; any other number, such as the default 3, selects
        // ORIGIN.
        this.size = when (size) {
            0 -> Image.Size.SMALL
            1 -> Image.Size.MEDIUM
            2 -> Image.Size.LARGE
            else -> Image.Size.ORIGIN
        }
        this.autosize = autosize
        this.typeImage = TypeImage.valueOf(typeImage)
        // Ordinal 3 is FIT_CENTER, which fits the image before rounding; every other scale type is
        // center-cropped first. Only the Round style uses this.
        val resizeMode: BitmapTransformation = if  (scaleType == 3)  FitCenter() else  CenterCrop()

        val style: Style = Style.valueOf(style)
        when (style) {
            Style.Squad -> requestOptions = null
            // A radius of 0 installs nothing, so requestOptions keeps its previous value; the
            // Circle branch below ignores resizeMode.
            Style.Round -> if (radius > 0) {
                requestOptions = RequestOptions()
                        .transform(resizeMode, RoundedCornersWithCondition(context.dp(radius)))
            }
            Style.Circle -> requestOptions = RequestOptions.circleCropTransform()
        }

        if (scaleType != -1) {
            setScaleType(ScaleType.values()[scaleType])
        }
        // Both callbacks return false, so Glide goes on updating the view after the listeners run.
        requestListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                isImageLoaded = false
                glideListeners.forEach {
                    it?.onError(this@ElberexImageComponentView.placeholder)
                }
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                isImageLoaded = true
                glideListeners.forEach {
                    it?.onSuccess(resource)
                }
                return false
            }
        }

        this.placeholder = placeholder

    }

    /**
     * Установить изображение из любой сущности [com.elberex.core.data.api.Image]
     */
    fun setImage(image: Image?) {
        // Size is only recomputed once the view is measured and autosize is on; NORMAL uses
        // Image.Ratio and WIDE uses Image.WideRatio.
        if (height > 0 && width > 0 && autosize) {
            this.size = if (typeImage == TypeImage.NORMAL) Image.Ratio.autosize(width, height) else Image.WideRatio.autosize(width, height)
        }
        setImageBySize(image)
    }

    /**
     * Установить изображение из drawable
     */
    fun setImage(@DrawableRes drawable: Int) {
        setImage(ContextCompat.getDrawable(context, drawable))
    }

    /**
     * Установить изображение из drawable
     */
    private fun setImage(drawable: Drawable?) {
        // Resources go through Glide so that requestOptions shape them like remote images; no
        // listener is attached, so glideListeners and isImageLoaded stay untouched.
        Glide.with(context)
                .load(drawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply {
                    requestOptions?.let {
                        apply(it)
                    }
                }
                .into(object : CustomTarget<Drawable>() {
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        setImageDrawable(resource)
                    }
                })
    }


    /**
     * Загрузчик изображения по нужному размеру
     */
    fun setImageBySize(image: Image?) {
        if (image != null) {
            glideListeners.forEach {
                it?.onStart()
            }
            // The exact size is used when the image has it; otherwise the Image supplies a url for
            // another size.
            val imageUrl = if (image.hasSize(size)) image.getApiFile(size)?.url else image.getAnySizeUrl(size)
            // a locally saved copy of the image is looked up by the last segment of its url
            val file = File(imageUrl?.let { "${context.filesDir.absolutePath}/${it.substring(it.lastIndexOf("/") + 1, it.length)}" } ?: "")
            // For a url ending in /photos/abc.jpg the lookup is filesDir/abc.jpg; a url without a
            // slash uses the whole string as the file name.
            val glide = if (file.exists()) Glide.with(context).load(file) else Glide.with(context).load(imageUrl)
            glide
                    .listener(requestListener)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply {
                        requestOptions?.let {
                            apply(it)
                        }
                        if (placeholderRequest != null) {
                            // The placeholder request runs as a thumbnail, so it shows while the
                            // full image loads.
                            thumbnail(placeholderRequest)
                        }
                        into(this@ElberexImageComponentView)
                    }
        } else {
            // A null image shows the placeholder, if any, and reports an error without a preceding
            // onStart.
            placeholderRequest?.into(this@ElberexImageComponentView)
            glideListeners.forEach {
                it?.onError(this@ElberexImageComponentView.placeholder)
            }
        }

    }


    enum class Style {
        Squad,
        Round,
        Circle;

        companion object {
            /**
             * Maps 2 to Round, 3 to Circle and every other number, including 0 and 1, to Squad.
             */
            fun valueOf(index: Int): Style {
                return when (index) {
                    2 -> Round
                    3 -> Circle
                    else -> Squad
                }
            }
        }
    }

    enum class TypeImage(val type: Int) {
        NORMAL(1), WIDE(2);

        companion object {
            /**
             * Only 1 yields NORMAL; any other number yields WIDE.
             */
            fun valueOf(type: Int) = when (type) {
                1 -> NORMAL
                else -> WIDE
            }
        }
    }

    /**
     * For a non-null image, onStart comes first, then onSuccess or onError; a null image triggers
     * only onError.
     */
    interface GlideListener{
        fun onStart()
        fun onSuccess(imageDrawable: Drawable?)
        fun onError(placeholder: Drawable?)
    }
}
