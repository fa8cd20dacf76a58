/*
 * Runs a full, ordered upload of several modules' statistics and reports the outcome to registered
 * listeners. The sync method launches one coroutine on Main that runs the learn, attestation,
 * info, competencies and learning-programs steps one after another. Blocking sends are moved to
 * IO, and callback-based syncs are bridged with suspendCancellableCoroutine. Network changes and
 * newly added listeners go through refreshUpdateState, which reports whether unsent statistics
 * remain. The inProgress and internalIsUpdated fields carry state between sync runs.
 */
package com.elberex.services

import com.elberex.attestation.AttestationModule
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.info.InfoConstants
import com.elberex.info.services.repo.InfoStatisticSendRepository
import com.elberex.learn.LearnModule
import com.elberex.learn.data.db.providers.statistic.FinalTestStatisticProvider
import com.elberex.learn.services.repo.LearnStatisticSendRepository
import com.elberex.learningprograms.LearningProgramsModule
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.services.LearningProgramSendRepository
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Acts as its own coroutine scope, as the full-sync service and as a network listener. The two
 * learn repositories come from the app assembly rather than the constructor.
 */
class FullSynchronizationService @Inject constructor(
    private val attestation: AttestationSynchronizationService,
    private val info: InfoStatisticSendRepository,
    private val competencies: CompetenciesSynchronizationService,
    private val finalTestStatisticProvider: FinalTestStatisticProvider,
    val interviewStatisticProvider: InterviewStatisticProvider,
    val testStatisticProvider: TestStatisticProvider,
    val competenciesTestStatisticProvider: CompetenciesTestStatisticProvider,
    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider,
    private val networkStateProvider: NetworkStateProvider,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider
) : CoroutineScope, FullSyncService, NetworkStateListener {

    /**
     * Kept in insertion order, which matters because error callbacks go only to the first listener
     * added.
     */
    private val listeners = mutableListOf<FullSyncListener>()

    /**
     * Parent job of every coroutine launched here. Combined with Dispatchers.Main in
     * coroutineContext, so launch without a dispatcher runs on Main.
     */
    private val job: CompletableJob = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Resolved while the instance is being constructed, so BaseApp's assembly must already be able
     * to supply these types.
     */
    private val learnSendRepository = BaseApp.getApplication().assembly.getInstance(LearnStatisticSendRepository::class.java)
    private val learningProgramsSendRepository = BaseApp.getApplication().assembly.getInstance(LearningProgramSendRepository::class.java)

    /**
     * Guards against overlapping runs of sync. It is set and cleared only inside sync.
     */
    private var inProgress = false

    /**
     * True if any of the six sources holds unsent data; evaluation stops at the first true. It
     * queries providers and repositories, so refreshUpdateState reads it on IO.
     */
    override val hasStatistics: Boolean
        get() = learnSendRepository.hasStatistic()
                || finalTestStatisticProvider.hasStatistic()
                || interviewStatisticProvider.hasStatistic()
                || competenciesTestStatisticProvider.hasStatistic()
                || testStatisticProvider.hasStatistic()
                || learningProgramsCompoundProvider.hasChangedStatistic()

    /**
     * Stays null until the first sync run ends.
     */
    private var internalIsUpdated: Boolean? = null

    /**
     * Checks whether any of the five sending components reports it is busy. This is separate from
     * the inProgress flag, which tracks only this class's own run.
     */
    private val isSyncInProgress: Boolean
        get() = learnSendRepository.inProgress()
                || attestation.inProgress()
                || info.inProgress()
                || competencies.inProgress()
                || learningProgramsSendRepository.inProgress()

    init {
        // Registered in init, so network callbacks can arrive as soon as construction finishes.
        networkStateProvider.addListener(this)
    }

    override fun networkAvailable() {
        refreshUpdateState()
    }

    override fun networkUnavailable() {
        refreshUpdateState()
    }

    /**
     * If a component is busy, listeners hear onSyncNotNeeded at once, synchronously. Otherwise
     * unsent statistics lead to onSyncFailed and none lead to onSyncNotNeeded.
     */
    override fun refreshUpdateState() {
        if (isSyncInProgress) {
            listeners.forEach { it.onSyncNotNeeded() }
            return
        }

        // Reads the unsent statistics on IO, then tells the listeners on Main.
        launch(Dispatchers.IO) {
            val unsent = hasStatistics
            withContext(Dispatchers.Main) {
                if (unsent) {
                    listeners.forEach { it.onSyncFailed() }
                } else {
                    listeners.forEach { it.onSyncNotNeeded() }
                }
            }
        }
    }

    override fun addListener(listener: FullSyncListener) {
        listeners.add(listener)
        // A new listener receives a state callback straight away, through refreshUpdateState.
        refreshUpdateState()
    }

    override fun removeListener(listener: FullSyncListener) {
        listeners.remove(listener)
    }

    /**
     * Returns true whenever sendData returns; a failing send surfaces as an exception caught in
     * sync.
     */
    private suspend fun syncLearn(): Boolean {
        if (moduleAvailabilityProvider.isModuleAvailable(LearnModule.MODULE_ID)) {
            learnSendRepository.sendData()
        }
        return true
    }

    private suspend fun syncLearnPrograms(): Boolean {
        if (moduleAvailabilityProvider.isModuleAvailable(LearningProgramsModule.MODULE_ID)) {
            learningProgramsSendRepository.sendData()
        }
        return true
    }

    /**
     * Resumes with true when the module is off or attestation ends cleanly. If interview
     * statistics remain but test statistics do not, it resumes with a CancellationException, which
     * the catch in sync treats as an error.
     */
    private suspend fun syncAttestation(): Boolean = suspendCancellableCoroutine { cont ->
        if (moduleAvailabilityProvider.isModuleAvailable(AttestationModule.MODULE_ID)) {
            attestation.sync(object : UpdateListener {
                override fun onEndUpdate() {
                    if (interviewStatisticProvider.hasStatistic() && !testStatisticProvider.hasStatistic()) {
                        cont.resumeWithException(CancellationException())
                    } else {
                        cont.resume(true)
                    }
                }

                override fun onError(e: Exception) {
                    cont.resumeWithException(e)
                }
            })
        } else {
            cont.resume(true)
        }
    }

    private suspend fun syncInfo(): Boolean {
        if (moduleAvailabilityProvider.isModuleAvailable(InfoConstants.INFO_MODULE_ID)) {
            info.sendData()
        }
        return true
    }

    /**
     * Any competencies test statistic still present after the sync is treated as a failure. The
     * CancellationException then reaches the catch in sync.
     */
    private suspend fun syncCompetencies(): Boolean = suspendCancellableCoroutine { cont ->
        if (moduleAvailabilityProvider.isModuleAvailable(AttestationModule.COMPETENCIES_MODULE_ID)) {
            competencies.sync(object : UpdateListener {
                override fun onEndUpdate() {
                    if (!competenciesTestStatisticProvider.hasStatistic()) {
                        cont.resume(true)
                    } else {
                        cont.resumeWithException(CancellationException())
                    }
                }

                override fun onError(e: Exception) {
                    cont.resumeWithException(e)
                }
            })
        } else {
            cont.resume(true)
        }
    }

    override fun sync() {
        if (networkStateProvider.isConnected()) {
            // A call made while a run is active returns without effect.
            if (inProgress) return

            inProgress = true
            // Steps run strictly in sequence on Main, each waiting for the previous one. For
            // example, the info step starts only after attestation resumes its continuation.
            launch(coroutineContext) {
                try {
                    val l = withContext(Dispatchers.IO) { syncLearn() }
                    val a = syncAttestation()
                    val i = withContext(Dispatchers.IO) { syncInfo() }
                    val c = syncCompetencies()
                    val lp = withContext(Dispatchers.IO) { syncLearnPrograms() }

                    // AND of the five step results; a single false sends every listener
                    // onSyncFailed instead of onSyncFinished.
                    internalIsUpdated = l && a && i && c && lp
                    if (internalIsUpdated == true) {
                        listeners.forEach { it.onSyncFinished() }
                    } else {
                        listeners.forEach { it.onSyncFailed() }
                    }
                } catch (e: Exception) {
                    internalIsUpdated = false
                    // Only the first registered listener is told about the error; with no
                    // listeners, nothing is notified.
                    listeners.getOrNull(0)?.onSyncError()
                }
                // Cleared after both the success and the caught-failure paths, so the next sync
                // call can start.
                inProgress = false
            }
        } else {
            // Offline: listeners get a state refresh, then the first listener also receives
            // onSyncError.
            refreshUpdateState()
            listeners.getOrNull(0)?.onSyncError()
        }
    }
}
