/*
 * Sends one fixed analytics action name for each user action on the events screens, through an
 * AnalyticTracker that is looked up once when the service is built. Each send method takes no
 * arguments and passes a single constant from DiscoverAnalytic, so the names sent can only change
 * by editing those constants.
 */
package com.elberex.events.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticTracker

import javax.inject.Singleton

@Singleton
class EventsAnalyticService {

    private val tracker: AnalyticTracker

    fun sendAllEventsOpenEvent() {
        tracker.sendAction(OPEN_ALL_EVENTS)
    }

    fun sendPlansOpenEvent() {
        tracker.sendAction(OPEN_PLANS)
    }

    fun sendEventOpenEvent() {
        tracker.sendAction(OPEN_EVENT)
    }

    fun sendFilterClickEvent() {
        tracker.sendAction(FILTERS)
    }
    fun sendSearchClickEvent() {
        tracker.sendAction(SEARCH)
    }
    fun sendPdfOpenEvent() {
        tracker.sendAction(OPEN_PDF)
    }

    fun sendParticipateClickEvent() {
        tracker.sendAction(PARTICIPATE)
    }

    fun sendCancelParticipationClickEvent() {
        tracker.sendAction(CANCEL_PARTICIPATION)
    }

    fun sendAddToCalendarClickEvent() {
        tracker.sendAction(ADD_TO_CALENDAR)
    }

    /**
     * Action names must stay the same as those the analytics side expects, since each send method
     * passes them unchanged.
     */
    companion object DiscoverAnalytic {
        const val OPEN_ALL_EVENTS = "events_open_allevents_tab_btn"
        const val OPEN_PLANS = "events_open_plans_tab_btn"
        const val OPEN_EVENT = "events_open_btn"
        const val FILTERS = "events_filter_btn"
        const val SEARCH = "events_search_btn"
        const val OPEN_PDF = "events_pdf_open_btn"
        const val PARTICIPATE = "events_participate_btn"
        const val CANCEL_PARTICIPATION = "events_cancel_participation_btn"
        const val ADD_TO_CALENDAR = "events_add_to_calendar_total_btn"
    }

    /**
     * The tracker is resolved from the application's assembly rather than injected, so the
     * application must be set up before the first instance is created.
     */
    init {
        tracker = BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)
    }
}
