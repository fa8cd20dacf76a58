/*
 * One entry of the "items" list posted to infos/favorites.
 */
package com.elberex.info.data.requests.send

import com.google.gson.annotations.SerializedName

class MaterialFavoriteDto(
    val id: Int,
    @field:SerializedName("is_favorite") val isFavorite: Int
)
