/*
 * Shows one image option for multiple choice by inflating item_image_multiple into itself. setData
 * then renders a ComponentData map whose entries are looked up by component class. Three optional
 * entries drive it: an error placeholder, the image, and a selection marker. The marker selects
 * the option just by being present.
 */
package com.elberex.myteam.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.view.ElberexImageProgressComponentView
import com.elberex.myteam.R

class ImageMultipleOptionComponentView : FrameLayout {

    /**
     * These three are non-null vals with no initialiser, so every constructor must assign all of
     * them.
     */
    private val elberexImage: ElberexImageProgressComponentView
    private val selectImage: View
    private val select: View

    /**
     * The four constructors mirror FrameLayout's and differ only in the super call. Each one
     * inflates first, because findViewById finds these ids only after the layout is added as
     * children.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.item_image_multiple, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.item_image_multiple, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.item_image_multiple, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.item_image_multiple, this)
        elberexImage = findViewById(R.id.image)
        selectImage = findViewById(R.id.select_image)
        select = findViewById(R.id.select)
    }

    fun setData(data: ComponentData) {
        // The placeholder changes only when an error component is present. A view rebound with
        // data that lacks one keeps its earlier placeholder.
        val imageErrorComponent = data.data[ImageErrorComponent::class.java] as? ImageErrorComponent
        imageErrorComponent?.let {
            elberexImage.setPlaceholder(ContextCompat.getDrawable(context, it.drawableRes))
        }

        val imageComponent = data.data[ImageComponent::class.java] as? ImageComponent
        // When there is no image component or its image is null, setImage(null) still runs. This
        // clears any image left over from an earlier binding of this view.
        imageComponent?.image?.let { elberexImage.setImage(it) } ?: elberexImage.setImage(null)

        val isSelected = data.data[IsSelectedComponent::class.java] as? IsSelectedComponent
        // Only the presence of an IsSelectedComponent counts, and its contents are never read. All
        // three views get the same selected state, so they always agree.
        elberexImage.isSelected = isSelected != null
        selectImage.isSelected = isSelected != null
        select.isSelected = isSelected != null
    }
}
