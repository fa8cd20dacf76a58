/*
 * One page of events together with the server's MetaOffsetDto paging data.
 */
package com.elberex.core.services.events

import com.elberex.core.services.MetaOffsetDto

class EventsResponse(val events: MutableList<EventDto>, val meta: MetaOffsetDto)
