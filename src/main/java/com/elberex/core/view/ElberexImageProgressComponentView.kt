/*
 * Inflates a layout that holds an ElberexImageComponentView, a reload container and a progress
 * frame, hides the latter two and registers itself as a listener on the inner image. XML
 * attributes are read here and passed to the inner view's prepare, and the setters forward to that
 * view. Load outcomes drive the reload container: an error shows it and a success hides it.
 */
package com.elberex.core.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.elberex.core.R
import com.elberex.core.data.api.Image

/**
 * Wraps an ElberexImageComponentView together with a reload view, and listens to its loads to show
 * or hide that reload view.
 */
class ElberexImageProgressComponentView : FrameLayout, ElberexImageComponentView.GlideListener {
    private var image: Image? = null
    private var elberexImage: ElberexImageComponentView? = null
    private var reload: View? = null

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
        // With attachToRoot true, the inflated children join this frame and the returned view is
        // this frame itself, so the lookups below search its children.
        val view = LayoutInflater.from(context).inflate(R.layout.elberex_image_component_view, this, true)
        reload = view.findViewById<LinearLayout>(R.id.reload).apply {
            this?.visibility = View.GONE
        }
        view.findViewById<FrameLayout>(R.id.elberex_progress_view).apply {
            visibility = View.GONE
        }
        elberexImage = view.findViewById<ElberexImageComponentView>(R.id.elberex_image).apply {
            // Registered before any addListener call, so this view is notified ahead of listeners
            // added later.
            this?.glideListeners?.add(this@ElberexImageProgressComponentView)
        }

        if (attrs != null) {
            var typedArray: TypedArray? = null
            var typedArrayFromTheme: TypedArray? = null
            try {
                typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ElberexImageProgressComponentView + intArrayOf(android.R.attr.scaleType), 0, 0)
                typedArrayFromTheme = context.theme.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.scaleType), 0, 0)
                // Defaults match those of the inner view: style 0 is Squad, size 3 is ORIGIN, type
                // 1 is NORMAL and the scale type is CENTER_CROP.
                val imageStyle = typedArray.getInteger(R.styleable.ElberexImageProgressComponentView_image_style, 0)
                val scaleType = typedArrayFromTheme.getInt(0, ImageView.ScaleType.CENTER_CROP.ordinal)
                val size = typedArray.getInteger(R.styleable.ElberexImageProgressComponentView_size_image, 3)
                val radius = typedArray.getInteger(R.styleable.ElberexImageProgressComponentView_radius_image, 0)
                val placeholderDrawable = typedArray.getDrawable(R.styleable.ElberexImageProgressComponentView_placeholder)
                val isAutosize = typedArray.getBoolean(R.styleable.ElberexImageProgressComponentView_autosize, false)
                val typeImage = typedArray.getInteger(R.styleable.ElberexImageProgressComponentView_type_image, 1)

                view.findViewById<ElberexImageComponentView>(R.id.elberex_image).apply {
                    ignoreAttrs = true
                    // prepare is called directly with the wrapper's attributes, since the inner
                    // view gets none of them from the wrapper's XML.
                    prepare(size, imageStyle, radius, scaleType, placeholderDrawable, isAutosize, typeImage)
                }
            } finally {
                typedArray?.recycle()
                typedArrayFromTheme?.recycle()
            }
        }
    }

    fun addListener(listener: ElberexImageComponentView.GlideListener) {
        elberexImage?.glideListeners?.add(listener)
    }

    /**
     * Returns null only when the layout lacks the inner image view.
     */
    fun isImageLoaded() = elberexImage?.isImageLoaded

    fun setPlaceholder(placeholder: Drawable?) {
        // Goes through the inner setter, which rebuilds the placeholder request with the inner
        // view's current requestOptions.
        elberexImage?.placeholder = placeholder
    }

    /**
     * Affects only the next setImage call; an image already shown is not reloaded.
     */
    fun setAutosize(value:Boolean){
        elberexImage?.autosize = value
    }

    fun setTypeImage(typeImage: ElberexImageComponentView.TypeImage){
        elberexImage?.typeImage = typeImage
    }

    fun setImage(image: Image?) {
        this.image = image
        elberexImage?.setImage(image)
    }

    override fun onStart() {
    }

    /**
     * Also reached when setImage gets null, since the inner view reports that case as an error.
     */
    override fun onError(placeholder: Drawable?) {
        reload?.visibility = View.VISIBLE
    }

    override fun onSuccess(imageDrawable: Drawable?) {
        reload?.visibility = View.GONE
    }

}
