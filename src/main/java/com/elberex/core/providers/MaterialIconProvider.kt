/*
 * Maps a material type name to its icon drawable id, in a light-background and a
 * secondary-background variant.
 */
package com.elberex.core.providers

import com.elberex.core.R

class MaterialIconProvider {

    fun getIconLight(type: String) = when (type) {
        "test" -> R.drawable.ic_material_test_bg_light
        "pdf" -> R.drawable.ic_material_document_bg_light
        "video" -> R.drawable.ic_material_video_bg_light
        "certificate" -> R.drawable.ic_material_certificate_bg_light
        "scorm" -> R.drawable.ic_material_scorm_bg_light
        "html" -> R.drawable.ic_material_html_bg_light
        "link" -> R.drawable.ic_material_link_bg_light
        else -> R.drawable.ic_material_stub
    }

    /**
     * Unlike the light set, "certificate" has no secondary icon here and gets the stub.
     */
    fun getIconSecondary(type: String) = when (type) {
        "test" -> R.drawable.ic_material_test_bg_secondary
        "pdf" -> R.drawable.ic_material_document_bg_secondary
        "video" -> R.drawable.ic_material_video_bg_secondary
        "scorm" -> R.drawable.ic_material_scorm_bg_secondary
        "html" -> R.drawable.ic_material_html_bg_secondary
        "link" -> R.drawable.ic_material_link_bg_secondary
        else -> R.drawable.ic_material_stub
    }
}
