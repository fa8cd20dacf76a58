/*
 * Collects optional suspend callbacks through chained setters and wraps them in an EmitListener.
 * The listener reads the builder's fields each time it is called, so callbacks set after build()
 * still run. Unset callbacks do nothing.
 */
package com.elberex.core.services.repository

open class EmitBuilder<T> {
    var start: (suspend () -> Unit)? = null

    var success: (suspend (T, Source) -> Unit)? = null

    var error: (suspend (Throwable) -> Unit)? = null

    var completed: (suspend () -> Unit)? = null

    /**
     * Each setter returns this builder so calls can be chained. Setting the same callback twice
     * keeps the latest one.
     */
    fun onStart(start: (suspend () -> Unit)) = apply {
        this.start = start
    }

    fun onSuccess(success: (suspend (T, Source) -> Unit)) = apply {
        this.success = success
    }

    fun onError(error: (suspend (Throwable) -> Unit)) = apply {
        this.error = error
    }

    fun onCompleted(completed: (suspend () -> Unit)) = apply {
        this.completed = completed
    }

    /**
     * Every call creates a new listener over the same builder fields. Subclasses may override it
     * to return another listener.
     */
    open fun build(): EmitListener<T> = object : EmitListener<T> {
        override suspend fun onStart() {
            start?.invoke()
        }

        override suspend fun onSuccess(result: T, source: Source) {
            success?.invoke(result, source)
        }

        override suspend fun onError(e: Throwable) {
            error?.invoke(e)
        }

        override suspend fun onCompleted() {
            completed?.invoke()
        }
    }
}
