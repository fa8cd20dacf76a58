/*
 * Each sync call submits its own task to a one-thread executor, so runs never overlap and follow
 * the order of the calls. Each task first sends the unsent results, then stores the server's
 * competency tests. If either step fails, the rest is skipped and the error goes to the listener.
 * sendIsNew changes the local flag at once and sends the request on the same executor.
 */
package com.elberex.attestation.sync.competencies

import android.os.Handler
import android.os.Looper
import com.elberex.attestation.data.db.competencies.CompetencyTest
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.utils.json
import com.elberex.core.utils.toJsonArray
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Sends the competency test attempts made on the device, then takes the user's competency tests
 * with their results as the server graded them. Listeners are called on the main thread.
 */
@Singleton
class CompetenciesSynchronizationService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    eventBus: AppEventBus,
    private val errorChecker: ErrorChecker,
    private val competenciesProvider: CompetenciesProvider,
    private val statisticProvider: CompetenciesTestStatisticProvider
) : RetrofitInteractorService<CompetenciesSynchronizationService.Api>(baseUrl, client, eventBus) {

    interface Api {
        @GET("competencies")
        fun getTests(): Call<BaseElberexBean<List<CompetencyTest>, Any>>

        @POST("competencies/results")
        fun sendResults(@Body body: JsonObject): Call<BaseElberexBean<Any, Any>>

        @POST("competencies/viewed")
        fun sendViewed(@Body body: JsonObject): Call<BaseElberexBean<Any, Any>>
    }

    override fun getServiceClass() = Api::class.java

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Counts sync calls submitted but not yet finished. For example, two quick calls give 2, then
     * 1 once the first run ends.
     */
    private val running = AtomicInteger()

    fun inProgress() = running.get() > 0

    fun sync(listener: UpdateListener) {
        running.incrementAndGet()
        executor.execute {
            val error = try {
                val unsent = statisticProvider.getUnsent()
                if (unsent.isNotEmpty()) {
                    // The results go as JSON under "results". Entries whose unsent value is null
                    // are left out.
                    execute(retrofitService.sendResults(json { "results" to gson.toJsonTree(unsent.mapNotNull { it.unsent }) }))
                }
                // Stores the server's list through set, after any results have been sent.
                competenciesProvider.set(execute(retrofitService.getTests()).success)
                null
            } catch (e: Exception) {
                e
            }
            // Decremented before the listener is posted, so inProgress can already be false when
            // the listener runs.
            running.decrementAndGet()
            eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(MODULE_ID))
            // The outcome reaches only this listener, on the main thread. Only IsNewChanged goes
            // to the event bus.
            mainHandler.post { if (error == null) listener.onEndUpdate() else listener.onError(error) }
        }
    }

    /**
     * The user has opened the test: it stops being new here and on the server.
     */
    fun sendIsNew(id: Int) {
        // The local flag changes at once, before the request. A test that is not stored locally is
        // still reported to the server.
        competenciesProvider.getObject(id)?.let {
            it.newTest = false
            competenciesProvider.addObject(it)
        }
        executor.execute {
            try {
                execute(retrofitService.sendViewed(json { "tests" to listOf(id).toJsonArray() }))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs the call synchronously, lets errorChecker check the response, and throws through !! if
     * the body is null.
     */
    private fun <T : BaseElberexBean<*, *>> execute(call: Call<T>): T {
        val response = call.execute()
        errorChecker.checkError(response)
        return response.body()!!
    }

    private companion object {
        const val MODULE_ID = 43780
    }
}
