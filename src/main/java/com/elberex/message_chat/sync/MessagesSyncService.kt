package com.elberex.message_chat.sync

import com.elberex.core.events.AppEventBus
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.synchronization.fsm.BaseStateHandler
import kotlinx.coroutines.runBlocking
import javax.inject.Inject

/**
 * Runs the admin-channel sync; the state handler is its whole state machine.
 */
class MessagesSyncService @Inject constructor(
    val stateHandler: MessagesStateHandler,
    val eventBus: AppEventBus
) {
    val syncFsm: BaseStateHandler<Any> get() = stateHandler

    fun sync(listener: UpdateListener) = runBlocking { SyncTask(this@MessagesSyncService, listener)() }
}
