/*
 * Keeps three values as strings in the key-value store under fixed keys. The date is written as a
 * decimal string and parsed back to a Long on read.
 */
package com.elberex.message_chat.data

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/**
 * The draft of the letter to support and the time (seconds) of the last one sent.
 */
class ContactUsStore @Inject constructor(private val store: KeyValueStore) {

    fun getLastSubject(): String? = store.getString(SUBJECT, null)

    fun setLastSubject(subject: String) = store.setString(SUBJECT, subject)

    fun getLastMessage(): String? = store.getString(MESSAGE, null)

    fun setLastMessage(message: String) = store.setString(MESSAGE, message)

    fun clearLastMessage() = store.setString(MESSAGE, null)

    /**
     * With nothing stored, the default "0" gives 0, which MessagesSupportInteractor treats as no
     * letter sent yet.
     */
    fun getLastContactDate(): Long = store.getString(DATE, "0").toLong()

    fun setLastContactDate(seconds: Long) = store.setString(DATE, seconds.toString())

    /**
     * Called from MessagesAndroidModule on a data drop, so all three keys are reset together.
     */
    fun clear() {
        store.setString(SUBJECT, null)
        store.setString(MESSAGE, null)
        store.setString(DATE, null)
    }

    companion object {
        private const val SUBJECT = "contact_us_last_subject"
        private const val MESSAGE = "contact_us_last_message"
        private const val DATE = "contact_us_last_date"
    }
}
