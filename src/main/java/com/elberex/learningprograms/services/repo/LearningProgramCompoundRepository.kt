/*
 * Loads learning-program data in stages, each started from a callback of the stage before. Cache
 * and database results go to the caller first, statistics are sent, and the update-time record is
 * fetched. That record then feeds a network load whose error, success and completion events all
 * reach the caller's listener. The caller's onCompleted and onError come only from that last
 * stage, and the job started by getData is kept so cancel can stop it.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.learningprograms.services.LearningProgramSendRepository
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LearningProgramCompoundRepository : CoroutineScope {

    private val updatedAtRepository = BaseApp.getApplication().assembly.getInstance(LearningProgramsUpdateRepository::class.java)
    private val repository = BaseApp.getApplication().assembly.getInstance(LearningProgramsDataRepository::class.java)
    private val sendRepository = BaseApp.getApplication().assembly.getInstance(LearningProgramSendRepository::class.java)

    /**
     * Holds only the most recent job from getData, so an earlier job is no longer reachable by
     * cancel.
     */
    private var job: Job? = null

    /**
     * Each read creates a fresh context with a new Job, so coroutines launched on separate calls
     * share no parent.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()

    // Loads cached data first, then sends statistics, checks the update time and finally loads from the network.
    fun getData(
            listener: EmitListener<LearningProgramsDatabse>,
            vararg args: Any
    ) {
        job = launch {
            try {
                withContext(Dispatchers.IO) {
                    updateSaveData(listener, *args)
                }
            } catch (anException: CancellationException) {
                // Cancellation coming from cancel ends here with a printed stack trace instead of
                // propagating out of the launch.
                anException.printStackTrace()
            }
        }
    }

    suspend fun updateSaveData(
            listener: EmitListener<LearningProgramsDatabse>,
            vararg args: Any) = withContext(Dispatchers.IO) {
        // Only success and completion are wired here, so errors from the cache and database read
        // are not forwarded to the caller.
        val emitListener = EmitBuilder<LearningProgramsDatabse>()
                .onSuccess { result, source -> listener.onSuccess(result, source) }
                .onCompleted { sendStatistics(listener, *args) }
                .build()

        // The source values are appended after the caller's args, so this read asks for cache and
        // database only.
        repository.getData(emitListener, *args, Source.CACHE, Source.DATABASE)
    }

    private suspend fun sendStatistics(
            listener: EmitListener<LearningProgramsDatabse>,
            vararg args: Any
    ) = withContext(Dispatchers.IO) {
        val emitListener = EmitBuilder<LearningProgramsDatabse>()
                .onCompleted { updatedAtData(listener, *args) }
                .build()
        // The next stage runs when the send completes, and no result from the send is passed on.
        sendRepository.sendData(emitListener)
    }

    private suspend fun updatedAtData(
            listener: EmitListener<LearningProgramsDatabse>,
            vararg args: Any
    ) = withContext(Dispatchers.IO) {
        // The network stage starts only when this read succeeds, and the update-time record it
        // returns becomes the first argument of that load.
        val emitListener = EmitBuilder<LearningProgramsDatabaseUpdatedAt>()
                .onSuccess { result, _ ->
                    updateData(
                            result,
                            listener,
                            *args)
                }
                .build()

        updatedAtRepository.getData(emitListener)
    }

    private suspend fun updateData(
            result: LearningProgramsDatabaseUpdatedAt,
            listener: EmitListener<LearningProgramsDatabse>,
            vararg args: Any
    ) = withContext(Dispatchers.IO) {
        val emitListener = EmitBuilder<LearningProgramsDatabse>()
                .onError { anError -> listener.onError(anError) }
                .onSuccess { bundleData, source -> listener.onSuccess(bundleData, source) }
                .onCompleted { listener.onCompleted() }
                .build()

        // With args (a, b), the repository receives (result, a, b, Source.NETWORK).
        repository.getData(emitListener, result, *args, Source.NETWORK)
    }

    fun cancel(message: String = "Manual cancel job") {
        // Does nothing when no job has been started or the job has already finished.
        if (job?.isActive == true) job?.cancel(CancellationException(message))
    }

}
