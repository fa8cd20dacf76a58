package com.elberex.info.data.requests.get

import com.elberex.info.data.requests.get.dto.CategoryDto
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.info.data.requests.get.dto.SubCategoryDto

/**
 * The knowledge base as flat lists. The updates request fills only the markers of each item (id,
 * updated_at and the user's new, favourite and view state); the request by ids fills every field.
 */
class InfoAllDataUpdateDto {
    var categories: List<CategoryDto> = emptyList()
    var subcategories: List<SubCategoryDto> = emptyList()
    var materials: List<MaterialDto> = emptyList()
}
