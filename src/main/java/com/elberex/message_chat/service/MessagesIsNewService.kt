/*
 * Records which message ids were read and later clears their new flag on the server. add stores
 * the ids, marks the messages read in MessagesProvider and fires an IsNewChanged event. send calls
 * clearIsNew and removes the stored ids only when the server reports success.
 */
package com.elberex.message_chat.service

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.message_chat.MessagesModule
import com.elberex.message_chat.data.admin_channel.MessagesProvider
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.google.gson.JsonArray

import javax.inject.Singleton

@Singleton
class MessagesIsNewService {

    private val apiService: MessagesApiService =
        BaseApp.getApplication().assembly.getInstance(MessagesApiService::class.java)

    private val isNewProvider: MessagesIsNewProvider =
        BaseApp.getApplication().assembly.getInstance(MessagesIsNewProvider::class.java)

    private val eventBus: AppEventBus = BaseApp.getApplication().assembly.getInstance(
        AppEventBus::class.java
    )

    private val messagesProvider =
        BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)

    suspend fun send() {
        val arr = JsonArray()
        for (bean in isNewProvider.list) {
            arr.add(bean.id)
        }
        // The server call is made only when at least one id is stored.
        if (arr.size() > 0) {
            val r: BaseElberexBean<Int, Any>
            r = apiService.clearIsNew()
            // With any other success value the rows are kept, so a later send tries again.
            if (r.success == 1) {
                isNewProvider.deleteAll()
            }
        }
    }

    fun add(vararg ids: Int) {

        isNewProvider.addList(ids.map { id -> MessagesIsNewBean(id) })

        // The spread operator passes the same vararg ids on to saveAsRead.
        messagesProvider.saveAsRead(*ids)

        // Listeners receive the change on the UI thread.
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(MessagesModule.MODULE_ID))
    }

}
