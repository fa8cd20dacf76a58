/*
 * Each run is a single task on a one-thread executor. start queues the listener and submits a task
 * only if none is pending. The task takes every queued listener, runs sendAttempts, sendFlags,
 * syncTests and syncInterviews in that order, and reports one outcome to all of them and on the
 * event bus. Tests and interviews follow the same pattern: a full download when nothing is stored,
 * otherwise an update list whose timestamps changed compares with the stored ones.
 */
package com.elberex.attestation.sync

import android.os.Handler
import android.os.Looper
import com.elberex.attestation.data.dto.tests.AttestationItemDTO
import com.elberex.attestation.data.providers.AttestationIsCheckedProvider
import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.utils.json
import com.elberex.core.utils.toJsonArray
import com.elberex.objectstore.DaoExtender
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Brings the tests and interviews in step with the server: first sends the attempts and answers
 * made on the device and the tests and interviews the user has opened, then takes what changed
 * on the server since the stored timestamps. One run at a time; calls made during a run get the
 * next one.
 */
@Singleton
class AttestationSynchronizationService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    eventBus: AppEventBus,
    private val api: AttestationRetrofitInteractorServiceInterface,
    private val errorChecker: ErrorChecker,
    private val testLevelProvider: TestLevelProvider,
    private val testProvider: TestProvider,
    private val testStatisticProvider: TestStatisticProvider,
    private val interviewLevelProvider: InterviewLevelProvider,
    private val interviewProvider: InterviewProvider,
    private val interviewStatisticProvider: InterviewStatisticProvider,
    private val isNewProvider: AttestationIsNewProvider,
    private val isCheckedProvider: AttestationIsCheckedProvider
) : RetrofitInteractorService<AttestationSynchronizationService.Api>(baseUrl, client, eventBus) {

    /**
     * Only the viewed and checked endpoints are declared here and called through retrofitService.
     * Every other request goes through the injected api.
     */
    interface Api {
        @POST("evaluations/viewed")
        fun sendViewed(@Body body: JsonObject): Call<BaseElberexBean<Any, Any>>

        @POST("evaluations/checked")
        fun sendChecked(@Body body: JsonObject): Call<BaseElberexBean<Any, Any>>
    }

    override fun getServiceClass() = Api::class.java

    /**
     * One thread, so two runs never overlap and later tasks wait for earlier ones.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Listeners waiting for the next run, each with its main-thread flag. This list and scheduled
     * are only touched under synchronized(waiting).
     */
    private val waiting = mutableListOf<Pair<UpdateListener, Boolean>>()
    /**
     * True from the moment a task is submitted until that task takes the listeners.
     */
    private var scheduled = false

    /**
     * Written on the executor thread and read from any thread by inProgress.
     */
    @Volatile
    private var running = false

    /**
     * True while a run is going and also while a run is queued but not yet started.
     */
    fun inProgress(): Boolean = running || synchronized(waiting) { scheduled }

    fun sync(listener: UpdateListener) = start(listener, false)

    /**
     * As sync, with the listener called on the main thread.
     */
    fun syncAndWaitOnMainThread(listener: UpdateListener) = start(listener, true)

    private fun start(listener: UpdateListener, onMainThread: Boolean) {
        synchronized(waiting) {
            waiting += listener to onMainThread
            // A task is already queued and will pick this listener up, so no second task is
            // submitted. For example, three sync calls before the task starts give one run with
            // three listeners.
            if (scheduled) return
            scheduled = true
        }
        executor.execute {
            running = true
            // scheduled is cleared in the same lock that takes the listeners. A start call after
            // this point therefore submits a new run instead of being dropped.
            val listeners = synchronized(waiting) { scheduled = false; waiting.toList().also { waiting.clear() } }
            // The first failing step ends the run. The later steps are skipped and the exception
            // goes to every listener.
            val error = try {
                sendAttempts()
                sendFlags()
                syncTests()
                syncInterviews()
                null
            } catch (e: Exception) {
                e
            }
            running = false
            // IsNewChanged is fired after every run, whether it succeeded or failed.
            eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(MODULE_ID))
            eventBus.fireEventOnUiThread(if (error == null) CoreEvents.SyncSuccess() else CoreEvents.SyncError())
            listeners.forEach { (l, onMain) ->
                val call = Runnable { if (error == null) l.onEndUpdate() else l.onError(error) }
                // Listeners that did not ask for the main thread are called directly on the
                // executor thread.
                if (onMain) mainHandler.post(call) else call.run()
            }
        }
    }

    /**
     * Runs the call synchronously on the calling thread and lets errorChecker check the response.
     * A null body fails the !! check and throws, which ends the run like any other failure.
     */
    private fun <T : BaseElberexBean<*, *>> execute(call: Call<T>): T {
        val response = call.execute()
        errorChecker.checkError(response)
        return response.body()!!
    }

    private fun sendAttempts() {
        val tests = testStatisticProvider.getUnsent()
        if (tests.isNotEmpty()) {
            // The unsent entries of all test statistics go in one request. The statistics the
            // server returns are stored through addList.
            testStatisticProvider.addList(execute(api.sendTestStatistic(tests.flatMap { it.unsent })).success.tests)
        }
        val interviews = interviewStatisticProvider.getUnsent()
        if (interviews.isNotEmpty()) {
            interviewStatisticProvider.addList(
                execute(api.sendInterviewsStatistic(interviews.mapNotNull { it.unsent })).success.interviews)
        }
    }

    private fun sendFlags() {
        val seenTests = isNewProvider.getTests()
        val seenInterviews = isNewProvider.getInterviews()
        if (seenTests.isNotEmpty() || seenInterviews.isNotEmpty()) {
            execute(retrofitService.sendViewed(json {
                "tests" to seenTests.toList().toJsonArray()
                "interviews" to seenInterviews.toList().toJsonArray()
            }))
            // The flags are removed only after the request succeeds. If it fails they stay and are
            // sent on the next run.
            isNewProvider.remove(seenTests, seenInterviews)
        }
        val checked = isCheckedProvider.getTests()
        if (checked.isNotEmpty()) {
            execute(retrofitService.sendChecked(json { "tests" to checked.toList().toJsonArray() }))
            isCheckedProvider.remove(checked)
        }
    }

    private fun syncTests() {
        // When no tests are stored, downloads all levels, tests and statistics, then returns
        // without comparing updates.
        if (!testProvider.isNotEmpty()) {
            val all = execute(api.getTests()).success
            testLevelProvider.set(all.levels)
            testProvider.set(all.tests)
            testStatisticProvider.set(execute(api.getTestsStatistic()).success.tests)
            return
        }
        val updates = execute(api.getTestsUpdates()).success
        val levels = changed(updates.levels, testLevelProvider.list.associate { it.id to it.timestamp }, testLevelProvider)
        val tests = changed(updates.items, testProvider.list.associate { it.id to it.timestamp }, testProvider)
        // A single request fetches only the changed tests and levels.
        if (levels.isNotEmpty() || tests.isNotEmpty()) {
            val part = execute(api.getTests(tests, levels)).success
            testLevelProvider.addList(part.levels)
            testProvider.addList(part.tests)
        }
        // Statistics are compared only after the tests and levels have been updated.
        val statistics = changed(updates.statistics, testStatisticProvider.list.associate { it.id to it.timestamp }, testStatisticProvider)
        if (statistics.isNotEmpty()) {
            testStatisticProvider.addList(execute(api.getTestsStatistic(statistics)).success.tests)
        }
    }

    /**
     * Follows the same steps as syncTests, for interviews.
     */
    private fun syncInterviews() {
        if (!interviewProvider.isNotEmpty()) {
            val all = execute(api.getInterviews()).success
            interviewLevelProvider.set(all.levels)
            interviewProvider.set(all.interviews)
            interviewStatisticProvider.set(execute(api.getInterviewsStatistic()).success.interviews)
            return
        }
        val updates = execute(api.getInterviewsUpdates()).success
        val levels = changed(updates.levels, interviewLevelProvider.list.associate { it.id to it.timestamp }, interviewLevelProvider)
        val interviews = changed(updates.items, interviewProvider.list.associate { it.id to it.timestamp }, interviewProvider)
        if (levels.isNotEmpty() || interviews.isNotEmpty()) {
            val part = execute(api.getInterviews(interviews, levels)).success
            interviewLevelProvider.addList(part.levels)
            interviewProvider.addList(part.interviews)
        }
        val statistics = changed(updates.statistics,
            interviewStatisticProvider.list.associate { it.id to it.timestamp }, interviewStatisticProvider)
        if (statistics.isNotEmpty()) {
            interviewStatisticProvider.addList(execute(api.getInterviewsStatistic(statistics)).success.interviews)
        }
    }

    /**
     * Deletes the stored rows the server no longer has and gives the ids that are new or changed
     * since their stored timestamp.
     */
    private fun changed(server: List<AttestationItemDTO>, stored: Map<Int, Long>, provider: DaoExtender<Int, *>): List<Int> {
        // Set difference. For example, stored ids {1, 2, 3} and server ids {2, 3, 4} delete 1.
        val removed = stored.keys - server.map { it.id }.toSet()
        if (removed.isNotEmpty()) provider.deleteListByIds(removed, "id")
        // An id is returned when stored has no entry for it or has a different timestamp. For
        // example, with stored {2: 100, 3: 200} and server 2@100, 3@250, 4@50, the result is [3,
        // 4].
        return server.filter { stored[it.id] != it.timestamp }.map { it.id }
    }

    private companion object {
        const val MODULE_ID = 43780
    }
}
