/*
 * Shows one image option by inflating item_image into itself and binding it from a ComponentData
 * map keyed by component class. It reads only an image and a selection marker and sets no error
 * placeholder.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.view.ElberexImageProgressComponentView
import com.elberex.myteam.R

class ImageOptionComponentView : FrameLayout {

    private val elberexImage: ElberexImageProgressComponentView
    private val selectImage: View
    private val select: View

    /**
     * Each of the four constructors inflates the layout before findViewById, since the ids exist
     * only after inflation. Every constructor must assign all three non-null vals.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.item_image, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.item_image, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.item_image, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.item_image, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    fun setData(data: ComponentData) {
        // The image is cleared first, so data without an image component, or with a null image,
        // shows nothing. Otherwise the image from this view's previous binding would remain.
        elberexImage.setImage(null)

        val imageComponent = data.data[ImageComponent::class.java] as? ImageComponent

        imageComponent?.image?.let { elberexImage.setImage(it) }

        val isSelected = data.data[IsSelectedComponent::class.java] as? IsSelectedComponent

        // The option counts as selected just because an IsSelectedComponent is present, and its
        // fields are never read. The same flag goes to all three views.
        elberexImage.isSelected = isSelected != null
        selectImage.isSelected = isSelected != null
        select.isSelected = isSelected != null
    }
}
