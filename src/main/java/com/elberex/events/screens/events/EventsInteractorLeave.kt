/*
 * A flatMap step that signs the user out of the event whatever Boolean it receives, and stores the
 * returned event in EventsProvider when the answer is not an error.
 */
package com.elberex.events.screens.events

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.events.EventResponse
import com.elberex.core.services.events.EventsApiService
import com.elberex.events.services.EventsProvider

import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Signs out of the event and stores the event as the server returns it.
 */
class EventsInteractorLeave(
    @Suppress("UNUSED_PARAMETER") interactor: EventsInteractor,
    private val id: Int
) : Function<Boolean, SingleSource<BaseElberexBean<EventResponse, Any>>> {

    override fun apply(t: Boolean): SingleSource<BaseElberexBean<EventResponse, Any>> {
        val assembly = BaseApp.getApplication().assembly
        val provider = assembly.getInstance(EventsProvider::class.java)
        // Error answers are passed on unchanged and not stored.
        return assembly.getInstance(EventsApiService::class.java).leave(id)
            .doOnSuccess { if (!it.isError) provider.addObject(it.success.event) }
    }
}
