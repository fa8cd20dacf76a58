/*
 * Screen arguments carrying only the id of the event to show.
 */
package com.elberex.events.screens.details

import com.elberex.screens.ScreenArguments

class EventDetailsArguments(val id: Int) : ScreenArguments
