package com.elberex.learn.data.db.tables.training

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A section of a training: its materials come in order, and its text shows behind the info button.
 */
@DatabaseTable
class Section {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField(columnName = Material.COLUMN_TRAINING_ID)
    var trainingId: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var text: String? = null

    @DatabaseField
    var order: Int = 0
}
