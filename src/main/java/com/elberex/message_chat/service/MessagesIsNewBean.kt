package com.elberex.message_chat.service

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The id of a message read here whose reading the server has not been told of yet.
 */
@DatabaseTable
class MessagesIsNewBean() {
    @DatabaseField(id = true)
    var id: Int = 0

    constructor(id: Int) : this() {
        this.id = id
    }
}
