/*
 * Records a program id as a one-column ORMLite row keyed by that id, so each id can be stored at
 * most once.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningProgramsIsNewBean() {

    companion object {
        const val COLUMN_ID = "id"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    constructor(id: Int) : this() {
        this.id = id
    }
}
