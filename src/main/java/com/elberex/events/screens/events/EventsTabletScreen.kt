package com.elberex.events.screens.events

import com.elberex.events.EventsRouter
import com.elberex.events.screens.details.EventDetailsScreen
import com.elberex.events.screens.home.TabEventsArguments
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Tablet page: the events list on the left, the chosen event on the right.
 */
open class EventsTabletScreen @Inject constructor(
    presenter: EventsTabletPresenter,
    view: EventsTabletView,
    interactor: Interactor
) : DualPaneScreen<EventsRouter, EventsTabletPresenter, EventsTabletView, Interactor, ScreenArguments>(presenter, view, interactor) {

    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> = EventsScreen::class.java

    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> = EventDetailsScreen::class.java

    // The home screen hands the whole tab arguments on; each pane takes its part.
    override fun setArgumentsToLeft(arguments: ScreenArguments?) {
        super.setArgumentsToLeft(if (arguments is TabEventsArguments) arguments.deeplink else arguments)
    }

    override fun setArgumentsToRight(arguments: ScreenArguments?) {
        super.setArgumentsToRight(if (arguments is TabEventsArguments) arguments.eventDetails else arguments)
    }
}
