/*
 * Lets a screen react to favourite toggles: the default onEvent narrows app events to
 * InfoFavoriteChanged and unpacks it.
 */
package com.elberex.info.screens

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.info.InfoEvents

/**
 * Hears favourite changes made on any info screen.
 */
interface FavoriteListener : AppEventListener {

    fun onFavoriteChanged(materialId: Int, isFavorite: Boolean)

    /**
     * Other event kinds are ignored, so an implementer only supplies onFavoriteChanged.
     */
    override fun onEvent(event: AppEvent) {
        if (event is InfoEvents.InfoFavoriteChanged) {
            onFavoriteChanged(event.materialId, event.isFavorite)
        }
    }
}
