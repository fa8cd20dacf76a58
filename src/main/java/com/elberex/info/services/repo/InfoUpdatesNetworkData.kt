package com.elberex.info.services.repo

import com.elberex.info.data.requests.get.dto.CategoryDto
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.info.data.requests.get.dto.SubCategoryDto

/**
 * The update markers the server reports for every item.
 */
class InfoUpdatesNetworkData(
    val categories: List<CategoryDto>,
    val subcategories: List<SubCategoryDto>,
    val materials: List<MaterialDto>
)
