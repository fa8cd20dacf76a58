package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A checked test the user has opened; its "checked" mark is cleared on the server at the next send.
 */
@DatabaseTable
class MaterialCheckedBean() {

    @DatabaseField(columnName = "id", id = true)
    var id: Int = 0

    constructor(id: Int) : this() {
        this.id = id
    }
}
