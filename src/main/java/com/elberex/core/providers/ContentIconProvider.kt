package com.elberex.core.providers

import com.elberex.core.R

/**
 * Maps a content type name to its secondary-background icon drawable id.
 */
class ContentIconProvider {
    /**
     * Only interviews, events and tests get their own icons; "trainings", "learning_programs" and
     * any other type fall back to the stub drawable.
     */
    fun getIconSecondary(type: String) = when (type) {
        "interviews" -> R.drawable.ic_material_interview_bg_secondary
        "events" -> R.drawable.ic_material_event_bg_secondary
        "tests" -> R.drawable.ic_material_test_bg_secondary
        "trainings" -> R.drawable.ic_material_stub
        "learning_programs" -> R.drawable.ic_material_stub
        else -> R.drawable.ic_material_stub
    }
}
