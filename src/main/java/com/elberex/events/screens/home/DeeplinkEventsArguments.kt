/*
 * Screen arguments that hold only an event id.
 */
package com.elberex.events.screens.home

import com.elberex.screens.ScreenArguments

class DeeplinkEventsArguments(val id: Int) : ScreenArguments
