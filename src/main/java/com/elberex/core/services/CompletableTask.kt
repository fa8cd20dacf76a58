package com.elberex.core.services

/**
 * Handed to a running task; the task calls complete() when it is done, which lets the next one run.
 */
interface CompletableTask {
    fun complete()
    fun start()
    fun progress(progress: Float)
    val id: Int
    val scope: Scope
}
