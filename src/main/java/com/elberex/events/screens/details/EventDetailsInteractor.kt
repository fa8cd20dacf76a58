/*
 * Loads one event from the local provider or the API, storing each fetched event, and signs up or
 * out through the events list interactor. Error replies become EventException with the server's
 * code.
 */
package com.elberex.events.screens.details

import com.elberex.core.services.events.EventDto
import com.elberex.core.services.events.EventsApiService
import com.elberex.events.screens.events.EventsInteractor
import com.elberex.events.services.EventsProvider
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

/**
 * One event: stored, fetched and stored again, signed up for or out of (through the list's
 * interactor, which also drops its "new" mark).
 */
class EventDetailsInteractor @Inject constructor(
    private val api: EventsApiService,
    private val provider: EventsProvider,
    private val eventsInteractor: EventsInteractor
) : Interactor() {

    fun getStored(id: Int): EventDto? = provider.getObject(id)

    /**
     * Only a successful reply is stored; an error throws inside map, so the Single fails and
     * nothing is written.
     */
    fun receive(id: Int): Single<EventDto> = api.event(id).map {
        if (it.isError) throw EventException(it.error.code)
        provider.addObject(it.success.event)
        it.success.event
    }

    /**
     * userStatus 0 means join and any other value means leave; the isNew flag and the "events" tag
     * are passed on. This method does not store the result, unlike receive.
     */
    fun participate(event: EventDto): Single<EventDto> =
        (if (event.userStatus == 0) eventsInteractor.join(event.id, event.isNew == 1, "events")
        else eventsInteractor.leave(event.id, event.isNew == 1, "events")).map {
            if (it.isError) throw EventException(it.error.code)
            it.success.event
        }

    fun addToCalendar(event: EventDto): Single<String> = eventsInteractor.addEventToCalendar(event)

    fun shouldAndCanSignUp(event: EventDto): Boolean = eventsInteractor.shouldAndCanSighUp(event)
}
