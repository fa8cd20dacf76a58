package com.elberex.events.screens.details

/**
 * The head row of the details: date in ms, 0 or less when the event has none.
 */
class TitleItem(val isOnline: Boolean, val isRequired: Boolean, val title: String?, val date: Long)
