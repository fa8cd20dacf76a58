/*
 * Sends the badge ids stored in isNewProvider to the server, then asks the server how many new
 * badges remain, stores that count under NEW_COUNT and fires IsNewChanged for RATING_MODULE_ID on
 * the UI thread before telling the listener. The two requests run one after the other on the io
 * scheduler. The clear request is skipped when no ids are stored. The local ids are removed only
 * after the clear answer passes the error check.
 */
package com.elberex.core.services.synchronization

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.providers.RewardsIsNewProvider
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.core.utils.toJsonArray
import com.elberex.keyvaluestore.KeyValueStore
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Tells the server which badges the user has seen, then stores how many new badges are left and
 * updates the rating module's badge.
 */
@Singleton
class RewardsSyncService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    eventBus: AppEventBus,
    private val isNewProvider: RewardsIsNewProvider,
    private val store: KeyValueStore,
    private val errorChecker: ErrorChecker
) : RetrofitInteractorService<RewardsSyncService.Api>(baseUrl, client, eventBus) {

    interface Api {
        @POST("achievements/badges/clear-is-new")
        fun clearIsNew(@Body body: JsonObject): Single<BaseElberexBean<Int, Any>>

        @GET("achievements/badges/new-count")
        fun newCount(): Single<BaseElberexBean<Int, Any>>
    }

    override fun getServiceClass(): Class<Api> = Api::class.java

    fun sync(listener: UpdateListener) {
        val seen = isNewProvider.getIds()
        // With no stored ids the chain starts from a ready 0, so only the count request goes out;
        // otherwise the ids go as a JSON array under "ids".
        val send = if (seen.isEmpty()) Single.just(0) else retrofitService.clearIsNew(json { "ids" to seen.toList().toJsonArray() })
            .map { errorChecker.checkError(it); isNewProvider.remove(seen); 0 }
        // An error in the clear step reaches the error callback without the count request, and the
        // ids stay stored for the next sync; a missing success value is stored as 0.
        send.flatMap { retrofitService.newCount() }
            .map { errorChecker.checkError(it); it.success ?: 0 }
            .subscribeOn(Schedulers.io())
            .subscribe({ count ->
                store.setInt(NEW_COUNT, count)
                eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(RATING_MODULE_ID))
                // The listener hears the end only after the count is stored and the event is
                // posted; throwables that are not Exceptions are wrapped before onError.
                listener.onEndUpdate()
            }, { listener.onError(it as? Exception ?: Exception(it)) })
    }

    private companion object {
        const val NEW_COUNT = "rewards_item_new_count"
        const val RATING_MODULE_ID = 43800
    }
}
