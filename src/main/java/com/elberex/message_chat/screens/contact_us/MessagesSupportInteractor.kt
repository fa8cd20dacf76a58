/*
 * Gives the support page the time of the last letter sent, read from ContactUsStore on every
 * access rather than cached.
 */
package com.elberex.message_chat.screens.contact_us

import com.elberex.message_chat.data.ContactUsStore
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class MessagesSupportInteractor @Inject constructor(private val contactUsStore: ContactUsStore) : Interactor() {

    /**
     * Seconds; 0 when no letter was sent yet.
     */
    val lastContactDate: Long
        get() = contactUsStore.getLastContactDate()
}
