/*
 * A suspending task that must call complete on its handle when it is done.
 */
package com.elberex.core.services

interface RunnableTask {
    suspend fun onRun(complete: CompletableTask)
}
