/*
 * Gson target for one category in a sync response. JSON keys such as name, view_date, updated_at
 * and is_new map onto these fields. The ValidationRule annotations mark title and id for
 * validation.
 */
package com.elberex.info.data.requests.get.dto

import com.elberex.core.data.api.Html
import com.elberex.core.data.api.Image
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.elberex.core.services.synchronization.synchronizer.validation.Values
import com.google.gson.annotations.SerializedName

class CategoryDto {

    @ValidationRule(canBeNull = false)
    @SerializedName("name")
    var title: String? = null

    var subcategories: List<SubCategoryDto>? = null
    var description: String? = null
    var html: Html? = null
    var order: Int = 0

    /**
     * id starts at Values.DEFAULT_INT, so a payload with no id keeps the default value that
     * canBeDefault = false refers to.
     */
    @ValidationRule(canBeDefault = false)
    var id: Int = Values.DEFAULT_INT

    @SerializedName("view_date")
    var viewDate: Int = 0

    @SerializedName("updated_at")
    var updatedAt: Long = 0

    @SerializedName("is_html")
    var isHtml: Int = 0

    var image: Image? = null

    @SerializedName("full_size")
    var fullSize: Long = 0

    @SerializedName("is_new")
    var isNew: Int = 0
}
