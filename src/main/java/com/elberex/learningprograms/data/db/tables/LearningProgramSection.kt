/*
 * Stores a program section as an ORMLite row keyed by the server id, with its material references
 * kept as a serialized list of MaterialLight entries. Full LearningProgramMaterial objects live
 * only in memory in materials, filled by the two-argument constructor.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.SectionDto
import com.elberex.learningprograms.data.db.bean.MaterialLight
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningProgramSection() {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id = -1

    @DatabaseField(columnName = COLUMN_NAME)
    var name = ""

    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = -1

    @DatabaseField(columnName = COLUMN_MATERIALS_IDS, dataType = DataType.SERIALIZABLE)
    var materialLight = ArrayList<MaterialLight>()

    /**
     * Not a database field, so it is null after loading from the table and after the one-argument
     * constructor.
     */
    var materials: MutableList<LearningProgramMaterial>? = null

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_ORDER = "order"
        const val COLUMN_MATERIALS_IDS = "materials_ids"

    }

    constructor(
        section: SectionDto
    ) : this() {
        this.id = section.id
        this.name = section.name
        this.order = section.order
        // A section whose DTO has no materials gets an empty list, never null.
        materialLight = ArrayList(section.materials?.map { MaterialLight(it) } ?: ArrayList())
    }

    constructor(section: SectionDto, materials: List<LearningProgramMaterial>) : this() {
        this.id = section.id
        this.name = section.name
        this.order = section.order
        materialLight = ArrayList(section.materials?.map { MaterialLight(it) } ?: ArrayList())
        this.materials = materials.toMutableList()
    }
}
