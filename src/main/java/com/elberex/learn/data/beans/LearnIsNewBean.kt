package com.elberex.learn.data.beans

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A training whose "new" mark the user cleared here and the server has not heard of yet.
 */
@DatabaseTable
class LearnIsNewBean() {

    @DatabaseField(id = true)
    var id: Int = 0

    constructor(id: Int) : this() {
        this.id = id
    }
}
