package com.elberex.events.screens.events

import com.elberex.core.services.events.EventDto

/**
 * Past first: ascending by start date.
 */
class EventsInteractorEventsSortBy : Comparator<EventDto> {
    override fun compare(a: EventDto, b: EventDto): Int = a.startDate.compareTo(b.startDate)
}
