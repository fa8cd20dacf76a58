package com.elberex.info.services

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.Converter
import com.elberex.info.services.repo.InfoDatabaseData

/**
 * The groups of the loaded categories: one per subcategory, highest sort first, each holding its
 * materials.
 */
class InfoMaterialListConverter : Converter<InfoDatabaseData, List<ComponentData>> {

    private val mapper = InfoSubCategoryMapper()

    override fun convert(data: InfoDatabaseData): List<ComponentData> =
        data.categories
            .flatMap { it.subcategories }
            .sortedByDescending { it.sort }
            .map { mapper.map(it) }
}
