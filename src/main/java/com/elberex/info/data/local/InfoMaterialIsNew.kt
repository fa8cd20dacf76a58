package com.elberex.info.data.local

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A material the user has seen while offline or not yet synced: it is no longer new. Deleted once the server has it.
 */
@DatabaseTable
class InfoMaterialIsNew(@DatabaseField(id = true) var id: Int = 0)
