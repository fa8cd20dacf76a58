/*
 * Suspending callbacks that a repository calls around a load: start, result with its source,
 * error, completion.
 */
package com.elberex.core.services.repository

interface EmitListener<T> {
    suspend fun onStart()
    suspend fun onSuccess(result: T, source: Source)
    suspend fun onError(e: Throwable)
    suspend fun onCompleted()
}
