package com.elberex.events.screens.events

import com.elberex.core.services.events.EventDto

/**
 * The stored list's order: ascending by start date, missing rows last.
 */
class EventsInteractorEventsSortedBy : Comparator<EventDto?> {
    override fun compare(a: EventDto?, b: EventDto?): Int =
        compareValues(a?.startDate ?: Long.MAX_VALUE, b?.startDate ?: Long.MAX_VALUE)
}
