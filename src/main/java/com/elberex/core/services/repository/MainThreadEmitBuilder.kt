/*
 * Wraps the nullable callbacks held by EmitBuilder in an EmitListener whose methods each post the
 * matching callback to the main dispatcher and return without waiting for it; a callback left null
 * is skipped.
 */
package com.elberex.core.services.repository

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MainThreadEmitBuilder<T> : EmitBuilder<T>(), CoroutineScope {

    /**
     * The getter builds a new SupervisorJob on every read, so each launch gets its own parent job
     * and no single job cancels them all.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    override fun build(): EmitListener<T> {
        return object : EmitListener<T> {
            override suspend fun onStart() {
                // launch only schedules the block, so onStart returns before start has run.
                launch(coroutineContext) { start?.invoke() }
            }

            override suspend fun onSuccess(result: T, source: Source) {
                launch(coroutineContext) { success?.invoke(result, source) }
            }

            override suspend fun onError(e: Throwable) {
                launch(coroutineContext) { error?.invoke(e) }
            }

            override suspend fun onCompleted() {
                launch(coroutineContext) { completed?.invoke() }
            }
        }
    }
}
