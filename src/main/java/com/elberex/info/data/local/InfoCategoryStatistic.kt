/*
 * Holds per-category viewing state (new flag and view date) in its own table, keyed by the same id
 * as the category. It is filled from the same CategoryDto, and equality and hashing depend only on
 * the id.
 */
package com.elberex.info.data.local

import com.elberex.core.toBoolean
import com.elberex.info.data.requests.get.dto.CategoryDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class InfoCategoryStatistic {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew: Boolean = false

    @DatabaseField
    var viewDate: Int = 0

    constructor()

    /**
     * The DTO's isNew is converted with toBoolean before it is stored.
     */
    constructor(category: CategoryDto) : this(category.id, category.isNew.toBoolean(), category.viewDate)

    constructor(id: Int, isNew: Boolean, viewDate: Int) {
        this.id = id
        this.isNew = isNew
        this.viewDate = viewDate
    }

    override fun equals(other: Any?): Boolean {
        return other is InfoCategoryStatistic && this.id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_IS_NEW = "is_new"
    }
}
