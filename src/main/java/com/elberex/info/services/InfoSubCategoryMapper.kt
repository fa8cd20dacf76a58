package com.elberex.info.services

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.Mapper
import com.elberex.info.data.local.InfoSubCategory

/**
 * One subcategory as a group with its materials.
 */
class InfoSubCategoryMapper : Mapper<InfoSubCategory, ComponentData> {
    override fun map(from: InfoSubCategory): ComponentData = ComponentData(InfoSubCategoryComponentsBuilder(from))
}
