/*
 * Loads InfoDatabaseData in a fixed chain of stages: cache and database results go to the caller
 * first, then statistics are sent, then an update check runs, and its result drives a network
 * reload. Each stage starts the next from its own completion or success callback, so the caller's
 * listener sees local data before network data. The caller gets onCompleted only from the final
 * network stage. The chain runs on the IO dispatcher, and the launched job is kept so cancel can
 * stop it.
 */
package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import java.util.concurrent.CancellationException
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Singleton
class InfoCompoundRepository(
) : CoroutineScope {
    val repository: InfoRepository = BaseApp.getApplication().assembly.getInstance(InfoRepository::class.java)
    val updatesRepository: InfoUpdateRepository =
        BaseApp.getApplication().assembly.getInstance(InfoUpdateRepository::class.java)
    private val sendRepository: InfoStatisticSendRepository =
        BaseApp.getApplication().assembly.getInstance(InfoStatisticSendRepository::class.java)

    /**
     * Each read builds a new Job, so every launch gets its own parent job rather than a shared
     * one.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()
    /**
     * Holds only the latest launch; a second getData call replaces it, so cancel reaches only that
     * one.
     */
    private var job: Job? = null

    // Emits cached/database data first, then sends statistics, checks for updates and reloads from network.
    fun getData(listener: EmitListener<InfoDatabaseData>, vararg args: Any) {
        job = launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                updateSaveData(listener, args)
            }
        }
    }


    suspend fun updateSaveData(listener: EmitListener<InfoDatabaseData>, args: Array<out Any>) {
        withContext(Dispatchers.IO) {
            val emitListener: EmitListener<InfoDatabaseData> =
                EmitBuilder<InfoDatabaseData>()
                    .onSuccess { data, source ->
                        listener.onSuccess(data, source)
                    }
                    .onCompleted {
                        // Local-stage completion starts the statistics step instead of completing
                        // the caller's listener.
                        sendStatistics(listener, args)
                    }
                    .build()
            // The caller's args come first and the local sources are appended, e.g. args (id)
            // become (id, CACHE, DATABASE).
            repository.getData(emitListener, *arrayOf<Any>(
                *args,
                Source.CACHE, Source.DATABASE))

        }

    }

    private suspend fun sendStatistics(listener: EmitListener<InfoDatabaseData>, args: Array<out Any>) {
        withContext(Dispatchers.IO) {
            val emitListener: EmitListener<InfoDatabaseData> = EmitBuilder<InfoDatabaseData>()
                .onCompleted {
                    // Re-spreads the array so the original args reach the vararg parameter
                    // unchanged.
                    updatedAtData(listener, *args)
                }
                .build()
            sendRepository.sendData(emitListener)
        }

    }

    suspend fun updatedAtData(listener: EmitListener<InfoDatabaseData>, vararg args: Any) {
        withContext(Dispatchers.IO) {
            val emitListener: EmitListener<InfoUpdatesData> = EmitBuilder<InfoUpdatesData>()
                .onSuccess { data, _ ->
                    updateData(data, listener, args)
                }
                .build()
            updatesRepository.getData(emitListener)
        }

    }

    private suspend fun updateData(result: InfoUpdatesData?, listener: EmitListener<InfoDatabaseData>, args: Array<out Any>) {
        withContext(Dispatchers.IO) {
            val emitListener: EmitListener<InfoDatabaseData> = EmitBuilder<InfoDatabaseData>()
                .onError { throwable ->
                    listener.onError(throwable)
                }
                .onSuccess { data, source ->
                    listener.onSuccess(data, source)
                }
                .onCompleted {
                    listener.onCompleted()
                }
                .build()
            // The update result leads and may be null, hence Any?; e.g. (result, id, NETWORK).
            repository.getData(emitListener, *(arrayOf<Any?>(
                result, *args,

                Source.NETWORK)))
        }
    }

    fun cancel(message: String = "Manual cancel job") {
        // An inactive or missing job is left alone.
        if (job?.isActive == true) {
            job?.cancel(CancellationException(message))
        }
    }
}
