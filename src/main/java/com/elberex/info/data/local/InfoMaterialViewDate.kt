package com.elberex.info.data.local

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The first view of a material (seconds), kept until the server has it.
 */
@DatabaseTable
class InfoMaterialViewDate(
    @DatabaseField(id = true) var id: Int = 0,
    @DatabaseField var viewDate: Int = 0
)
