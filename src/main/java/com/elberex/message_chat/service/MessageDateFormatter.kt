/*
 * Formats a time in milliseconds as a medium date and short time in the default locale.
 */
package com.elberex.message_chat.service

import java.text.DateFormat
import java.util.Date
import javax.inject.Inject

class MessageDateFormatter @Inject constructor() {

    fun format(ms: Long): String =
        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(ms))
}
