/*
 * Screen arguments holding a tab name string plus optional deeplink and event-details arguments,
 * both defaulting to null.
 */
package com.elberex.events.screens.home

import com.elberex.events.screens.details.EventDetailsArguments
import com.elberex.screens.ScreenArguments

class TabEventsArguments(
        val tab: String,
        val deeplink: DeeplinkEventsArguments? = null,
        val eventDetails: EventDetailsArguments? = null
) : ScreenArguments
