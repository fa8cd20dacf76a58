package com.elberex.info.services.repo

import com.elberex.info.data.requests.get.dto.CategoryDto
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.elberex.info.data.requests.get.dto.SubCategoryDto

/**
 * The server's markers and, once compared with the stored rows, the ids to fetch again and the
 * ids to delete.
 */
class InfoUpdatesData {
    var updateCategoryIds: List<Int> = emptyList()
    var updateSubcategoryIds: List<Int> = emptyList()
    var updateMaterialIds: List<Int> = emptyList()
    var deleteCategories: List<Int> = emptyList()
    var deleteSubcategoriesIds: List<Int> = emptyList()
    var deleteMaterialIds: List<Int> = emptyList()

    var networkCategories: List<CategoryDto> = emptyList()
    var networkSubcategories: List<SubCategoryDto> = emptyList()
    var networkMaterials: List<MaterialDto> = emptyList()
}
