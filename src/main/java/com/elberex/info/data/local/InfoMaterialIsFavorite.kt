package com.elberex.info.data.local

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A favourite flag the user has changed, kept until the server has it.
 */
@DatabaseTable
class InfoMaterialIsFavorite(
    @DatabaseField(id = true) var id: Int = 0,
    @DatabaseField var isFavorite: Boolean = false
)
