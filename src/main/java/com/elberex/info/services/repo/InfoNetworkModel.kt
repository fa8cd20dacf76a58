/*
 * Holds the info state in its wire shape: view dates as ViewInfoDto, favourites as
 * MaterialFavoriteDto and new items as plain id lists.
 */
package com.elberex.info.services.repo

import com.elberex.info.data.requests.send.MaterialFavoriteDto
import com.elberex.info.data.requests.send.ViewInfoDto

class InfoNetworkModel(
    val categoriesViewDate: List<ViewInfoDto>,
    val materialsViewDate: List<ViewInfoDto>,
    val materialsIsFavorite: List<MaterialFavoriteDto>,
    val categoriesIsNewId: List<Int>,
    val materialsIsNewId: List<Int>
)
