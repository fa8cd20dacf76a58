package com.elberex.events.screens.details

/**
 * A refusal of the server about an event: 9000 no places left, 9001 already signed up,
 * 9002 registration closed, 9003 not signed up.
 */
class EventException(val code: Int) : Exception("Event error $code")
