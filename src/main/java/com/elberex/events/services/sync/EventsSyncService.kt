/*
 * Runs one full sync on the calling thread. It fetches events, then plans, stores both lists in
 * one call, saves each reply's new count, fires IsNewChanged on the UI thread and finishes the
 * listener. Every failure ends in onError instead.
 */
package com.elberex.events.services.sync

import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.events.EventsApiService
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.events.EventsModule
import com.elberex.events.services.EventsModuleStorage
import com.elberex.events.services.EventsProvider
import javax.inject.Inject

/**
 * Replaces the stored events and plans with the server's and takes its counts of new ones.
 */
class EventsSyncService @Inject constructor(
    private val api: EventsApiService,
    private val provider: EventsProvider,
    private val storage: EventsModuleStorage,
    private val eventBus: AppEventBus
) {

    fun sync(listener: UpdateListener) {
        try {
            // blockingGet waits for each reply, so the two requests run one after the other on
            // this thread.
            val events = api.events(EventsModule.LINK_EVENTS, null, null, null).blockingGet()
            val plans = api.events(EventsModule.TAB_PLANS, null, null, null).blockingGet()
            // A refused reply stops the sync before anything is stored or counted, and the catch
            // reports it.
            if (events.isError || plans.isError) throw IllegalStateException("events sync refused")
            // Events come before plans in the joined list, which is stored under "all".
            provider.setEvents(events.success.events + plans.success.events, "all", null)
            storage.setCountNewEvents(events.success.meta.newsCount)
            storage.setCountNewPlans(plans.success.meta.newsCount)
            // Fired only after both counts are saved, so listeners read the new values.
            eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(EventsModule.MODULE_ID))
            listener.onEndUpdate()
        } catch (e: Exception) {
            listener.onError(e)
        }
    }
}
