/*
 * A database row for one link of a section; its training id column reuses Material's column name,
 * so both tables can be filtered by training with the same constant.
 */
package com.elberex.learn.data.db.tables.training

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A link of a section, opened in the browser.
 */
@DatabaseTable
class MaterialInfo {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var sectionId: Int = 0

    @DatabaseField(columnName = Material.COLUMN_TRAINING_ID)
    var trainingId: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var url: String = ""
}
