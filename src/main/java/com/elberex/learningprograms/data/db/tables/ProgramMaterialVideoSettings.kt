package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Where the user left a program video, in seconds.
 */
@DatabaseTable
class ProgramMaterialVideoSettings() {

    @DatabaseField(columnName = "id", id = true)
    var id = 0

    @DatabaseField
    var lastWatchTime = 0L

    constructor(id: Int, lastWatchTime: Long) : this() {
        this.id = id
        this.lastWatchTime = lastWatchTime
    }
}
