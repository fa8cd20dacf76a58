/*
 * A material as Gson reads it from the info responses; in the updates request only the id,
 * updated_at and user-state fields are filled, and the rest keep their defaults.
 */
package com.elberex.info.data.requests.get.dto

import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName

class MaterialDto {
    var id: Int = 0
    var title: String? = null
    var image: Image? = null
    var description: String? = null
    var content: String? = null
    var attachment: ApiFile? = null
    var order: Int = 0
    var size: Long = 0

    @SerializedName("updated_at")
    var updatedAt: Long = 0

    /**
     * The id of the subcategory the material belongs to.
     */
    @SerializedName("parent_id")
    var parentId: Int = 0

    var type: String? = null
    var url: String? = null

    /**
     * This flag and the user-state fields below come as integers rather than JSON booleans.
     */
    @SerializedName("use_integration_token")
    var useIntegrationToken: Int = 0

    @SerializedName("view_date")
    var viewDate: Int = 0

    @SerializedName("is_favorite")
    var isFavorite: Int = 0

    @SerializedName("is_new")
    var isNew: Int = 0
}
