/*
 * Hooks message syncing into the shared sync state machine. The send phase does nothing, and local
 * data is always reported as invalid. Both the full receive phase and the update receive phase run
 * the same refresh. The refresh calls the is-new service, fetches the messages, stores them, and
 * fires IsNewChanged for this module on the UI thread. The network work blocks the calling thread
 * through runBlocking, so a main-thread caller would freeze the UI; SyncTask runs it on
 * Dispatchers.IO.
 */
package com.elberex.message_chat.sync

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.RequestException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.fsm.BaseStateHandler
import com.elberex.message_chat.MessagesModule
import com.elberex.message_chat.service.MessagesIsNewService
import com.elberex.message_chat.service.admin_channel.MessagesApiService

import javax.inject.Inject

import kotlinx.coroutines.runBlocking

class MessagesStateHandler @Inject constructor(
        private val appEventBus: AppEventBus,
        private val storage: MessagesSyncStorage,
        private val api: MessagesApiService,
        private val notificationAdminChannel: NotificationAdminChannel,
        private val configurationManager: ConfigurationManager
) : BaseStateHandler<Any>(appEventBus) {

    override fun onCancel() {

    }

    override fun createPayload(): Any? {
        return null
    }

    override fun createPayloadWithSendException(syncState: Any?, e: Exception): Any? {
        return null
    }

    override fun createPayloadWithReceiveException(syncState: Any?, e: Exception): Any? {
        return null
    }

    override fun sendData(syncState: Any?): Any? {
        return null
    }

    override fun handleSendErrors(syncState: Any?): Any? {
        return null
    }

    override fun isLocalDataInvalidOrEmpty(syncState: Any?): Boolean {
        return true
    }

    override fun receiveAllData(syncState: Any?): Any? {
        updateMessages()
        return null
    }

    /**
     * Exceptions from updateMessages are not caught here. runBlocking rethrows them, so they reach
     * the state machine.
     */
    @Throws(MaintenanceException::class, UpdateException::class, RequestException::class)
    override fun receiveUpdates(syncState: Any?): Any? {
        updateMessages()
        return null
    }

    override fun handleReceiveErrors(syncState: Any?): Any? {
        return null

    }

    private fun updateMessages() {
        // Runs to completion before the fetch starts, so the is-new send always precedes reading
        // the list.
        runBlocking { isNewService.send() }
        // If this call throws, saving and the IsNewChanged event are both skipped.
        val messages = runBlocking { api.getMessages().success.messages }
        storage.saveData(messages)
        // Fired only after saveData, so listeners that react to the event can read the new list.
        appEventBus.fireEventOnUiThread(
                CoreEvents.IsNewChanged(MessagesModule.MODULE_ID)
        )
    }

    /**
     * Fetched from the application assembly instead of being injected. It is set during
     * construction, before any sync phase can call updateMessages.
     */
    private val isNewService: MessagesIsNewService = BaseApp.getApplication().assembly
            .getInstance(MessagesIsNewService::class.java)
}
