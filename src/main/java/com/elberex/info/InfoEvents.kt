package com.elberex.info

import com.elberex.core.events.AppEvent

object InfoEvents {

    /**
     * A material was added to or removed from the favourites.
     */
    class InfoFavoriteChanged(val materialId: Int, val isFavorite: Boolean) : AppEvent()
}
