/*
 * Loads messages and turns them into display components, and reports the messages still flagged as
 * new. getMessages asks the API service for messages, maps each one to a MessageBean, hands the
 * list to the provider and, if any step throws, reads the provider's list instead. Either list is
 * sorted newest first and mapped to ComponentData, and the error travels back with it. clearIsNew
 * takes the ids the provider flags as new, queues them in the is-new service and then sends them.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.message_chat.data.admin_channel.MessageBean
import com.elberex.message_chat.data.admin_channel.MessagesProvider
import com.elberex.message_chat.service.MessageDateFormatter
import com.elberex.message_chat.service.MessagesIsNewService
import com.elberex.message_chat.service.admin_channel.MessageDto
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.elberex.screens.types.base.interactor.Interactor
import java.sql.SQLException

class MessagesInteractor : Interactor() {

    private val apiService =
        BaseApp.getApplication().assembly.getInstance(MessagesApiService::class.java)
    private val isNewService =
        BaseApp.getApplication().assembly.getInstance(MessagesIsNewService::class.java)
    private val dateFormatter =
        BaseApp.getApplication().assembly.getInstance(MessageDateFormatter::class.java)
    private val messagesProvider =
        BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)

    private val networkToDbMapper: (MessageDto) -> MessageBean = { item -> MessageBean(item) }
    private val dbToViewMapper: (MessageBean) -> ComponentData = { item ->
        ComponentData().apply {
            item.image?.let {
                // An image only becomes an ImageComponent when hasAnySize() is true; otherwise the
                // component holds just text and date.
                val image = if (it.hasAnySize()) it else null
                image?.let { this += ImageComponent(image) }
            }
            this += DescriptionComponent(item.text)
            this += StringDateComponent(dateFormatter.format(item.sendDateMs))
        }
    }

    suspend fun getMessages(): Pair<List<ComponentData>, Throwable?> {
        var error: Throwable? = null
        // Falls back to the stored messages when loading from the network fails
        val messages = try {
            apiService.getMessages()
                .success
                .messages
                .map(networkToDbMapper)
                .also(messagesProvider::addList)
        } catch (e: Throwable) {
            // A failure inside addList also lands here, so the stored list is returned even after
            // the network call succeeded.
            error = e
            messagesProvider.getList()
        }
        // Newest first: send times 1000, 3000, 2000 come out as 3000, 2000, 1000.
        return messages.sortedByDescending { it.sendDateMs }
            .map(dbToViewMapper) to error
    }

    @Throws(SQLException::class)
    suspend fun clearIsNew(): Boolean {
        val isNewIds = messagesProvider.getIsNewIds()
        // With no flagged ids nothing is sent, and false tells the caller so.
        if (isNewIds.isEmpty()) return false

        // Every id is queued before the single send call.
        isNewService.add(*isNewIds.toIntArray())
        isNewService.send()

        return true
    }
}
