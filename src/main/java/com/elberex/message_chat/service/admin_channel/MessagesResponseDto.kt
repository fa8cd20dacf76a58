/*
 * Wraps the list of messages carried in the endpoint's success payload.
 */
package com.elberex.message_chat.service.admin_channel

class MessagesResponseDto(val messages: List<MessageDto>)
