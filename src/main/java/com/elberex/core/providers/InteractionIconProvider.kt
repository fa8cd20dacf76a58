package com.elberex.core.providers

import com.elberex.core.R

/**
 * Icons of the interactions of a video, by interaction type.
 */
class InteractionIconProvider {

    fun getIconLight(type: String) = when (type) {
        "mcq" -> R.drawable.ic_interaction_mcq_bg_light
        "select_image" -> R.drawable.ic_interaction_image_bg_light
        "dnd" -> R.drawable.ic_interaction_dnd_bg_light
        "video" -> R.drawable.ic_material_video_bg_light
        else -> R.drawable.ic_material_stub
    }
}
