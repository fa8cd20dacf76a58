/*
 * A database row for one material of a section, linked to its section and training by plain
 * integer ids; the quality-keyed video map is stored serialized in a single column, so it is
 * always read and written whole.
 */
package com.elberex.learn.data.db.tables.training

import com.elberex.core.data.api.ApiFile
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A video of a section, in "sd" and "hd" files; duration in seconds.
 */
@DatabaseTable
class Material {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var sectionId: Int = 0

    @DatabaseField(columnName = COLUMN_TRAINING_ID)
    var trainingId: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var duration: Long = 0

    @DatabaseField
    var isRequired: Boolean = false

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var video: HashMap<String, ApiFile> = HashMap()

    companion object {
        // Column name shared with MaterialInfo and Section, so rows of all three tables can be
        // filtered by training with one constant.
        const val COLUMN_TRAINING_ID = "trainingId"
    }
}
