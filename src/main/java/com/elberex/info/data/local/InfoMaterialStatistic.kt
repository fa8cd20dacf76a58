/*
 * Holds per-material user state (view date, favorite flag and new flag) in its own table, keyed by
 * the material id. It also keeps a subcategory id column so rows can be matched to a subcategory.
 * Equality and hashing depend only on the id.
 */
package com.elberex.info.data.local

import com.elberex.core.toBoolean
import com.elberex.info.data.requests.get.dto.MaterialDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
open class InfoMaterialStatistic {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var viewDate: Int = 0

    @DatabaseField(columnName = COLUMN_SUBCATEGORY_ID)
    var subcategoryId: Int = 0

    @DatabaseField(columnName = COLUMN_IS_FAVORITE)
    var isFavorite: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew: Boolean = false

    constructor()

    /**
     * The DTO's isFavorite and isNew are converted with toBoolean. This path does not set
     * subcategoryId, so it remains 0 unless assigned later.
     */
    constructor(material: MaterialDto) : this(material.id, material.viewDate,
            material.isFavorite.toBoolean(), material.isNew.toBoolean())

    constructor(id: Int, viewDate: Int, isFavorite: Boolean, isNew: Boolean) {
        this.id = id
        this.viewDate = viewDate
        this.isFavorite = isFavorite
        this.isNew = isNew
    }

    override fun equals(other: Any?): Boolean {
        return other is InfoMaterialStatistic && this.id == other.id
    }

    override fun hashCode(): Int {
        return id * 31 + InfoMaterialStatistic::class.java.hashCode()
    }

    companion object {
        const val COLUMN_ID = "id"
        /**
         * These column names use snake_case, unlike InfoMaterial's "subcategoryId" column, so
         * queries on this table must use these constants.
         */
        const val COLUMN_SUBCATEGORY_ID = "subcategory_id"
        const val COLUMN_IS_FAVORITE = "is_favorite"
        const val COLUMN_IS_NEW = "is_new"

    }

}
