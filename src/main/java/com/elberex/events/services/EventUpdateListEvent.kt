/*
 * An app event with one event's data and whether it is selected.
 */
package com.elberex.events.services

import com.elberex.core.events.AppEvent
import com.elberex.core.services.events.EventDto

class EventUpdateListEvent(val event: EventDto, val isSelected: Boolean) : AppEvent()
