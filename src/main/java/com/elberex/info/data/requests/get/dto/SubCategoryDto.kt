/*
 * A subcategory from the info responses, kept as an InfoSubCategory; the server's "name" goes into
 * title.
 */
package com.elberex.info.data.requests.get.dto

import com.google.gson.annotations.SerializedName

class SubCategoryDto {
    var id: Int = 0

    @SerializedName("category_id")
    var categoryId: Int = 0

    @SerializedName("name")
    var title: String? = null

    var order: Int = 0

    @SerializedName("updated_at")
    var updatedAt: Long = 0
}
