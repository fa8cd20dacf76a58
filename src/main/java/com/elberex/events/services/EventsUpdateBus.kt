package com.elberex.events.services

import com.elberex.core.events.AndroidAppEventBus
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A bus of its own for the events list and details.
 */
@Singleton
class EventsUpdateBus @Inject constructor() : AndroidAppEventBus()
