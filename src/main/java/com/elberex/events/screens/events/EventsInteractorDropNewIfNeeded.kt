/*
 * Clears an event's new mark locally, by recording it in EventsIsNewProvider and telling
 * EventsProvider, and then on the server for the given scope, emitting true once the server call
 * succeeds.
 */
package com.elberex.events.screens.events

import com.elberex.core.app.BaseApp
import com.elberex.core.services.events.EventsApiService
import com.elberex.events.services.EventIsNew
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsProvider
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Marks the event seen here and tells the server so.
 */
class EventsInteractorDropNewIfNeeded(
    @Suppress("UNUSED_PARAMETER") interactor: EventsInteractor,
    private val id: Int,
    private val scope: String
) : SingleOnSubscribe<Boolean> {

    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        val assembly = BaseApp.getApplication().assembly
        // The local changes come first and stay even if the server call fails.
        assembly.getInstance(EventsIsNewProvider::class.java).addObject(EventIsNew(id))
        assembly.getInstance(EventsProvider::class.java).dropIsNew(id)
        try {
            // blockingGet waits on the subscribing thread, so this has to be subscribed off the
            // main thread.
            assembly.getInstance(EventsApiService::class.java).dropNew(id, scope).blockingGet()
            emitter.onSuccess(true)
        } catch (e: Exception) {
            // tryOnError does not throw if the subscriber has already gone.
            emitter.tryOnError(e)
        }
    }
}
