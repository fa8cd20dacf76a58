package com.elberex.learn.data.db.tables.training

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Where the user left a material's video (ms), to go on from there.
 */
@DatabaseTable
class MaterialVideoSettings() {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var lastWatchMoment: Long = 0

    constructor(id: Int, lastWatchMoment: Long) : this() {
        this.id = id
        this.lastWatchMoment = lastWatchMoment
    }
}
