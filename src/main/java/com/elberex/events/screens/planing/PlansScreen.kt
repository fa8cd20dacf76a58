/*
 * Builds the plans screen from a PlansPresenter and the events module's view and interactor, under
 * the events router.
 */
package com.elberex.events.screens.planing

import com.elberex.events.EventsRouter
import com.elberex.events.screens.events.EventsAndroidView
import com.elberex.events.screens.events.EventsInteractor
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * Only the presenter is specific to plans; the view is typed to it, and the interactor is the
 * events one.
 */
class PlansScreen @Inject constructor(
    presenter: PlansPresenter,
    view: EventsAndroidView<PlansPresenter>,
    interactor: EventsInteractor
) : Screen<EventsRouter, PlansPresenter, EventsAndroidView<PlansPresenter>, EventsInteractor, ScreenArguments>(presenter, view, interactor)
