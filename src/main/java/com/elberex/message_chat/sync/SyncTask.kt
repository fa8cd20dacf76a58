/*
 * Runs one message sync and reports the outcome to an UpdateListener. An error, whether it comes
 * through the deferred or is thrown while processing, fires SyncError and then calls onError.
 * Otherwise onEndUpdate is called first and SyncSuccess is fired after it.
 */
package com.elberex.message_chat.sync

import com.elberex.core.events.CoreEvents
import com.elberex.core.services.synchronization.UpdateListener

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SyncTask(
    private val service: MessagesSyncService,
    private val listener: UpdateListener
) {

    suspend operator fun invoke() {
        // Runs the state machine on IO and waits until its listener reports the outcome
        val error: Throwable? = try {
            withContext(Dispatchers.IO) {
                val deferred = CompletableDeferred<Throwable?>()
                // Registered before process runs, so the result is captured through the deferred.
                service.stateHandler.setListener(DeferredUpdateListener(deferred))
                service.syncFsm.process()
                return@withContext deferred.await()
            }
        } catch (e: Throwable) {
            e
        }
        error?.let { throwable ->
            service.eventBus.fireEventOnUiThread(CoreEvents.SyncError())
            listener.onError(Exception(throwable))
        } ?: run {
            listener.onEndUpdate()
            service.eventBus.fireEventOnUiThread(CoreEvents.SyncSuccess())
        }
    }

}
