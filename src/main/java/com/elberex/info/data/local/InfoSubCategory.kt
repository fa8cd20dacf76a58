/*
 * A subcategory row of the info store, filled from a SubCategoryDto; its identity is the id alone,
 * so equality and hashing ignore title, order, update time and materials.
 */
package com.elberex.info.data.local

import com.elberex.info.data.requests.get.dto.SubCategoryDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class InfoSubCategory : Serializable {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_CATEGORY_ID)
    var categoryId: Int = 0

    @DatabaseField
    var title: String = ""

    @DatabaseField
    var order: Int = 0

    /**
     * InfoSubCategoryProvider.updates reads this column back, together with the id only.
     */
    @DatabaseField(columnName = COLUMN_UPDATE_AT)
    var updatedAt: Long = 0

    /**
     * Not stored; filled from the materials table on read.
     */
    var materials: List<InfoMaterial> = emptyList()

    /**
     * Groups are shown by descending order.
     */
    val sort: Int
        get() = order

    constructor()

    constructor(dto: SubCategoryDto) {
        id = dto.id
        categoryId = dto.categoryId
        // A name missing from the server is stored as an empty string, because the field cannot be
        // null.
        title = dto.title.orEmpty()
        order = dto.order
        updatedAt = dto.updatedAt
    }

    override fun equals(other: Any?): Boolean = other is InfoSubCategory && id == other.id

    /**
     * Uses only the id, as equals does: id 3 gives 93 plus the class's hash.
     */
    override fun hashCode(): Int = id * 31 + InfoSubCategory::class.java.hashCode()

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_CATEGORY_ID = "category_id"
        const val COLUMN_UPDATE_AT = "updatedAt"
    }
}
