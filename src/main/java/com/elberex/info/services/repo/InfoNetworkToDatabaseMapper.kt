/*
 * Rebuilds the local database model from the network model, the reverse direction of
 * InfoDatabaseToSendMapper. Each list maps one to one, so ids and view dates pass through
 * unchanged.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.Mapper
import com.elberex.core.toBoolean
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterialIsFavorite
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate

class InfoNetworkToDatabaseMapper : Mapper<InfoNetworkModel, InfoDatabaseModel> {

    /**
     * The constructor is positional, and InfoDatabaseModel orders its lists differently from
     * InfoNetworkModel (new-category ids come first), so each source list is passed in the
     * database model's order. The Int favourite flag is turned back into a Boolean with toBoolean.
     */
    override fun map(from: InfoNetworkModel): InfoDatabaseModel = InfoDatabaseModel(
        from.categoriesIsNewId.map { infoCategoryIsNewId -> InfoCategoryIsNew(infoCategoryIsNewId) },
        from.categoriesViewDate.map { viewCategoryDto ->
            InfoCategoryViewDate(viewCategoryDto.id, viewCategoryDto.viewDate)
        },
        from.materialsIsNewId.map { infoMaterialIsNewId -> InfoMaterialIsNew(infoMaterialIsNewId) },
        from.materialsIsFavorite.map { videoMaterialFavoriteDto ->
            InfoMaterialIsFavorite(videoMaterialFavoriteDto.id, videoMaterialFavoriteDto.isFavorite.toBoolean())
        },
        from.materialsViewDate.map { viewMaterialDto ->
            InfoMaterialViewDate(viewMaterialDto.id, viewMaterialDto.viewDate)
        }
    )
}
