package com.elberex.message_chat.sync

import com.elberex.core.services.synchronization.UpdateListener
import kotlinx.coroutines.CompletableDeferred

/**
 * Completes with null when the sync ended, with the error when it failed.
 */
class DeferredUpdateListener(private val deferred: CompletableDeferred<Throwable?>) : UpdateListener {

    override fun onEndUpdate() {
        deferred.complete(null)
    }

    override fun onError(e: Exception) {
        deferred.complete(e)
    }
}
