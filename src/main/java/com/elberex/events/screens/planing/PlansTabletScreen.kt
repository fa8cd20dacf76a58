package com.elberex.events.screens.planing

import com.elberex.events.screens.events.EventsTabletPresenter
import com.elberex.events.screens.events.EventsTabletScreen
import com.elberex.events.screens.events.EventsTabletView
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * Tablet page: the plans on the left, the chosen plan on the right.
 */
class PlansTabletScreen @Inject constructor(
    presenter: EventsTabletPresenter,
    view: EventsTabletView,
    interactor: Interactor
) : EventsTabletScreen(presenter, view, interactor) {

    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> = PlansScreen::class.java
}
