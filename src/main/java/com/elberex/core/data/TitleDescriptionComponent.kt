package com.elberex.core.data

import androidx.annotation.ColorRes
import com.elberex.core.R

/**
 * A title with a description under it; the description is drawn in the given colour resource.
 */
class TitleDescriptionComponent(val title: String, desc: String, @ColorRes color: Int = R.color.highEmphasis) {

    val description: String = desc

    @ColorRes
    val descriptionColor: Int = color
}
