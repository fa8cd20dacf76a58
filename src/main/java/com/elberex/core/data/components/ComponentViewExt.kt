/*
 * Binds an ElberexImageView from the components on a row's ComponentData.
 */
package com.elberex.core.data.components

import androidx.core.content.ContextCompat
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.view.image.ElberexImageView

/**
 * Shows the item's ImageComponent, with its ImageErrorDescComponent or ImageErrorComponent drawable
 * as the placeholder.
 */
fun ElberexImageView.setComponent(data: ComponentData) {
    (data.data[ImageErrorDescComponent::class.java] as? ImageErrorDescComponent)?.let { placeholder = it.stub }
    (data.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let {
        // This runs after the description stub, so when a row carries both components, this
        // drawable is the placeholder.
        placeholder = ContextCompat.getDrawable(context, it.drawableRes)
    }
    // A row without an ImageComponent passes null to setImage.
    setImage((data.data[ImageComponent::class.java] as? ImageComponent)?.image)
}
