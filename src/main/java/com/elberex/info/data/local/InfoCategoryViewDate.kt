package com.elberex.info.data.local

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The first view of a category (seconds), kept until the server has it.
 */
@DatabaseTable
class InfoCategoryViewDate(
    @DatabaseField(id = true) var id: Int = 0,
    @DatabaseField var viewDate: Int = 0
)
