/*
 * Wraps the single event the server returns for the event, join and leave requests.
 */
package com.elberex.core.services.events

class EventResponse(val event: EventDto)
