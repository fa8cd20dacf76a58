package com.elberex.core.services.repository

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Sends what was stored while offline: reads it from the database, sends it, and hands what the
 * server accepted back to the database (which usually deletes it there).
 */
abstract class SendRepository<NetworkModel, SendModel, DatabaseModel>(
    private val networkToDatabaseMapper: Mapper<NetworkModel, DatabaseModel>,
    private val databaseToSendMapper: Mapper<DatabaseModel, SendModel>
) {

    @Volatile
    private var inProgress = false

    fun inProgress(): Boolean = inProgress

    /**
     * The listener always hears onCompleted, also after an error, so a chain waiting for the send
     * goes on offline. Sends run one at a time, so two screens loading at once don't both send the
     * same stored rows.
     */
    suspend fun sendData(listener: EmitListener<*>? = null) = sending.withLock {
        inProgress = true
        listener?.onStart()
        try {
            val sent = addToNetwork(databaseToSendMapper.map(getFromDatabase()))
            addToDatabase(networkToDatabaseMapper.map(sent))
        } catch (e: Throwable) {
            onError(e)
            listener?.onError(e)
        } finally {
            inProgress = false
        }
        listener?.onCompleted()
    }

    private companion object {
        val sending = Mutex()
    }

    protected abstract suspend fun getFromDatabase(vararg args: Any?): DatabaseModel
    protected abstract suspend fun addToNetwork(model: SendModel): NetworkModel
    protected abstract suspend fun addToDatabase(model: DatabaseModel)
    protected abstract fun onError(error: Throwable)
}
