/*
 * Reads the support subjects from a string array resource through the app context, keeping the
 * resource order.
 */
package com.elberex.message_chat.data

import android.content.Context
import com.elberex.message_chat.R
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

class SupportSubjectProvider @Inject constructor(@AppContext private val context: Context) {

    fun get(): List<String> = context.resources.getStringArray(R.array.messages_support_subjects).toList()
}
