/*
 * ORMLite table row for an admin-channel message, with id as the primary key and the image stored
 * serialized. A second constructor maps a server MessageDto into a row.
 */
package com.elberex.message_chat.data.admin_channel

import com.elberex.core.data.api.Image
import com.elberex.message_chat.service.admin_channel.MessageDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A stored admin-channel message. sendDateMs is the activation time in milliseconds.
 */
@DatabaseTable
class MessageBean() {
    @DatabaseField(id = true)
    var id: Int = 0
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: Image? = null
    @DatabaseField
    var text: String? = null
    @DatabaseField(columnName = "send_date_ms")
    var sendDateMs: Long = 0
    @DatabaseField(columnName = "is_new")
    var isNew: Boolean = false

    constructor(dto: MessageDto) : this() {
        id = dto.id
        image = dto.imageWide
        text = dto.text
        // activatedAt is in seconds, so 60 becomes 60000 ms.
        sendDateMs = dto.activatedAt * 1000
        // Only the value 1 marks the message as new; 0 or any other value gives false.
        isNew = dto.isNew == 1
    }
}
