/*
 * Groups the locally stored info state for categories and materials (new flags, view dates and
 * material favourite flags) into one value. InfoDatabaseToSendMapper reads it, and
 * InfoNetworkToDatabaseMapper builds it.
 */
package com.elberex.info.services.repo

import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoCategoryViewDate
import com.elberex.info.data.local.InfoMaterialIsFavorite
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate

class InfoDatabaseModel(
    val categoriesIsNew: List<InfoCategoryIsNew>,
    val categoriesViewDate: List<InfoCategoryViewDate>,
    val materialsIsNew: List<InfoMaterialIsNew>,
    val materialsIsFavorite: List<InfoMaterialIsFavorite>,
    val materialsViewDate: List<InfoMaterialViewDate>
)
