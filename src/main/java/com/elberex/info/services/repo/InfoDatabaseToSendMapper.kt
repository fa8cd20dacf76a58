/*
 * Converts the local info snapshot into the network model by mapping each list element by element,
 * so each output list keeps the order and length of its source list. The five lists are converted
 * independently, so an empty source list simply gives an empty output list.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper
import com.elberex.core.toInt
import com.elberex.info.data.requests.send.MaterialFavoriteDto
import com.elberex.info.data.requests.send.ViewInfoDto

class InfoDatabaseToSendMapper : Mapper<InfoDatabaseModel, InfoNetworkModel> {
    override fun map(from: InfoDatabaseModel): InfoNetworkModel {
        val materialViewDtoList = from.materialsViewDate.map { infoMaterialViewDate ->
            ViewInfoDto(infoMaterialViewDate.id, infoMaterialViewDate.viewDate)
        }
        val categoryViewDtoList = from.categoriesViewDate.map { infoCategoryViewDate ->
            ViewInfoDto(infoCategoryViewDate.id, infoCategoryViewDate.viewDate)
        }
        // Favourite flags go over the wire as Int, so each Boolean passes through toInt from core.
        val materialFavoriteDtoList = from.materialsIsFavorite.map { infoMaterialIsFavorite ->
            MaterialFavoriteDto(
                infoMaterialIsFavorite.id,
                infoMaterialIsFavorite.isFavorite.toInt()
            )
        }
        // New-flag rows are reduced to their ids alone, because the network model carries new
        // items as plain Int lists.
        val materialIsNewIds = from.materialsIsNew.map { infoMaterialIsNew -> infoMaterialIsNew.id }
        val categoryIsNewIds = from.categoriesIsNew.map { infoCategoryIsNew -> infoCategoryIsNew.id }
        // The arguments are positional, and both view lists are List<ViewInfoDto>, so swapping
        // them would still compile; the order here follows InfoNetworkModel's constructor.
        return InfoNetworkModel(
            categoryViewDtoList,
            materialViewDtoList,
            materialFavoriteDtoList,
            categoryIsNewIds,
            materialIsNewIds
        )
    }
}
