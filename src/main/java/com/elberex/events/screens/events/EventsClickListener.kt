/*
 * Callbacks the events list view and its rows send to the presenter, for opening, signing up,
 * adding to the calendar, filtering and search.
 */
package com.elberex.events.screens.events

import com.elberex.core.services.events.EventDto

/**
 * What the events list rows, its filter dialog and its search ask of the presenter.
 */
interface EventsClickListener {
    fun onEventClick(eventDto: EventDto)
    fun onParticipateClick(position: Int, event: EventDto)
    fun addToCalendarClick(position: Int, actualData: EventDto, showSignUpDialog: Boolean)
    fun isEventSelected(adapterPosition: Int): Boolean
    fun participateFromDialog(position: Int, event: EventDto)
    /**
     * -1 is passed when no row is involved, as after a sign-up.
     */
    fun addEventToCalendar(position: Int, showSignUpDialog: Boolean)
    fun onFilterClick()
    fun onSelect(position: Int, isSelected: Boolean)
    /**
     * query defaults to null, meaning no search.
     */
    fun onFilterApplied(query: String? = null)
    fun queryChanged(query: String)
    fun onExpanded()
    fun onCollapsed()
    fun getSearchQuery(): CharSequence
    fun isFiltered(): Boolean
    fun onEmpty()
    fun onNotEmpty()
}
