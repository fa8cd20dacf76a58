/*
 * Loads learning data for one listener through a chain of repository calls, each started from a
 * callback of the one before. Cached and database results go to the listener first. When that load
 * completes, statistics are sent, then the updated-at data is fetched and its result is handed to
 * a network load whose results, errors and completion reach the listener. The listener's
 * onCompleted is called only at the end of the network stage, so to the listener the earlier
 * stages show up only as onSuccess calls. getData starts the chain on the IO dispatcher and keeps
 * its job for cancel.
 */
package com.elberex.learn.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LearnCompoundRepository(
) : CoroutineScope {

    /**
     * Job from the most recent getData call; a later call replaces it, so cancel reaches only the
     * latest chain.
     */
    private var job : Job? = null
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    private val updatedAtRepository = BaseApp
        .getApplication()
        .assembly
        .getInstance(LearnUpdateRepository::class.java)

    private val repository = BaseApp
        .getApplication()
        .assembly
        .getInstance(LearnRepository::class.java)

    private val sendRepository = BaseApp
        .getApplication()
        .assembly
        .getInstance(LearnStatisticSendRepository::class.java)

    fun getData(
        listener: EmitListener<LearnDatabaseNewModel>,
        vararg args: Any
    ) {
        job = launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                updateSaveData(
                    listener,
                    *args
                )
            }
        }
    }

    // Chain: cached/database data -> send statistics -> updated-at check -> network data
    suspend fun updateSaveData(
        listener: EmitListener<LearnDatabaseNewModel>,
        vararg args: Any
    ) {
        withContext(Dispatchers.IO) {
            val builder = EmitBuilder<LearnDatabaseNewModel>()
                .onSuccess { result, source ->
                    listener.onSuccess(
                        result,
                        source
                    )
                }.onCompleted {
                    // Statistics are sent only after the cache and database load completes, and
                    // the next stage starts from this send's completion.
                    sendStatistics(
                        listener,
                        *args
                    )
                }.build()
            // The sources follow the caller's arguments, so the repository receives args, then
            // CACHE and DATABASE.
            repository.getData(
                builder,
                *args,
                Source.CACHE,
                Source.DATABASE
            )
        }

    }

    private suspend fun sendStatistics(
        onResult: EmitListener<LearnDatabaseNewModel>,
        vararg params: Any
    ) {
        withContext(Dispatchers.IO) {
            val builder = EmitBuilder<Unit>()
                .onCompleted {
                    updatedAtData(
                        onResult,
                        *params
                    )
                }.build()
            sendRepository.sendData(builder)
        }
    }

    private suspend fun updatedAtData(
        onResult: EmitListener<LearnDatabaseNewModel>,
        vararg params: Any
    ) {
        withContext(Dispatchers.IO) {
            // Only a success result leads on to the network stage; no error or completion handler
            // is set here.
            val builder = EmitBuilder<LearnUpdatedAtData>()
                .onSuccess { result, _ ->
                    updateData(
                        result,
                        onResult,
                        *params
                    )
                }.build()

            updatedAtRepository.getData(builder)
        }

    }

    private suspend fun updateData(
        updatedAtResult : LearnUpdatedAtData,
        onResult: EmitListener<LearnDatabaseNewModel>,
        vararg params: Any
    ) {
        withContext(Dispatchers.IO) {
            val builder = EmitBuilder<LearnDatabaseNewModel>()
                .onError { error ->
                    onResult.onError(error)
                }.onSuccess { result, source ->
                    onResult.onSuccess(
                        result,
                        source
                    )
                }.onCompleted {
                    onResult.onCompleted()
                }.build()
            // The updated-at result goes ahead of the caller's arguments, with NETWORK last, so
            // the repository sees it as the first argument.
            repository.getData(
                builder,
                updatedAtResult,
                *params,
                Source.NETWORK
            )
        }
    }

    /**
     * Clears the learn repository only; the other two repositories and the stored job are left as
     * they are.
     */
    fun clear() {
        repository.clear()
    }

    fun cancel(message : String = "Manual cancel job") {
        // Cancels only while the stored job is active; if getData was never called or the job has
        // finished, nothing happens.
        if (job?.isActive == true) {
            job?.cancel(
                CancellationException(
                    message
                )
            )
        }
    }
}
