/*
 * An app event that says whether the events list is empty.
 */
package com.elberex.events.services

import com.elberex.core.events.AppEvent

class EventListEmptyEvent(val isEmpty: Boolean) : AppEvent()
