package com.elberex.info.services.repo

import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoSubCategory

/**
 * Rows of the online tables. Read from the database, the categories carry their subcategories,
 * materials and statistics and the other lists stay empty; from the network every list is filled.
 */
class InfoDatabaseData(
    val categories: List<InfoCategory>,
    val categoryStatistics: List<InfoCategoryStatistic> = emptyList(),
    val subCategories: List<InfoSubCategory> = emptyList(),
    val materials: List<InfoMaterial> = emptyList(),
    val materialStatistics: List<InfoMaterialStatistic> = emptyList()
)
