/*
 * Holds one message from the messages endpoint, with its title, text, ordering, activation time
 * and optional wide image.
 */
package com.elberex.message_chat.service.admin_channel

import com.elberex.core.data.api.Image

class MessageDto(
    val id: Int,
    val order: Int,
    val text: String?,
    val title: String?,
    val isNew: Int,
    val activatedAt: Long,
    val imageWide: Image?
)
