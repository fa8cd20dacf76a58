/*
 * Pager screen holding an events page and, when the presenter reports plans, a plans page, using
 * tablet classes when the injected flag is set. It remembers the page last selected through the
 * presenter and forwards incoming arguments to that page's dual pane. Detail arguments go to the
 * right pane and deep-link arguments to the left. Tab names are mapped to page indexes lazily from
 * the screen classes.
 */
package com.elberex.events.screens.home

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.events.EventsRouter
import com.elberex.events.screens.details.EventDetailsArguments
import com.elberex.events.screens.events.EventsScreen
import com.elberex.events.screens.events.EventsTabletScreen
import com.elberex.events.screens.planing.PlansScreen
import com.elberex.events.screens.planing.PlansTabletScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPaneScreen

import javax.inject.Inject

class EventsHomeScreen @Inject constructor(
        presenter: EventsHomePresenter,
        view: EventsHomeView,
        interactor: EventsHomeInteractor,
        @param:IsTablet private val isTablet: Boolean
) : PagerAndroidScreen<EventsRouter, EventsHomePresenter, EventsHomeView, EventsHomeInteractor, ScreenArguments>(presenter, view, interactor) {

    companion object {
        const val eventsScreen:Int = 0
        const val plansScreen:Int = 1
    }

    /**
     * Set only through setPageSelected. It starts at 0, the events page.
     */
    private var lastScreenPosition: Int = 0

    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *,*>>> {
        return if (presenter.getHasPlans())
            if (isTablet) arrayOf(EventsTabletScreen::class.java, PlansTabletScreen::class.java)
            else arrayOf(EventsScreen::class.java, PlansScreen::class.java)
        else
            if (isTablet) arrayOf(EventsTabletScreen::class.java)
            else arrayOf(EventsScreen::class.java)
    }

    /**
     * Built once, on first access. Without plans the map is {"scheduled"=0}; with plans it is
     * {"scheduled"=0, "plans"=1}.
     */
    val tabStringToIndexScreen by lazy {
        val tabsMap = mutableMapOf<String,Int>()
        screenClasses.forEachIndexed { index, c ->
            when(c){
                EventsScreen::class.java,EventsTabletScreen::class.java -> {
                    tabsMap["scheduled"] = index
                }
                PlansTabletScreen::class.java, PlansScreen::class.java ->{
                    tabsMap["plans"] = index
                }
            }
        }
        return@lazy tabsMap
    }

    override fun setArguments(args: ScreenArguments?) {
        super.setArguments(args)
        // args is tested first, and the later branches test the arguments property. Each cast
        // throws if the page at lastScreenPosition is not a DualPaneScreen.
        if (args is EventDetailsArguments) {
            (screens[lastScreenPosition] as DualPaneScreen<*, *, *, *,*>).setArgumentsToRight(args)
        } else if (arguments is DeeplinkEventsArguments) {
            (screens[lastScreenPosition] as DualPaneScreen<*, *, *, *,*>).setArgumentsToLeft(args)
        } else if (arguments is TabEventsArguments) {
            // A TabEventsArguments carrying both eventDetails and deeplink is sent to both the
            // right and the left pane.
            if ((arguments as TabEventsArguments).eventDetails != null) {
                (screens[lastScreenPosition] as DualPaneScreen<*, *, *, *,*>).setArgumentsToRight(args)
            }
            if ((arguments as TabEventsArguments).deeplink != null) {
                (screens[lastScreenPosition] as DualPaneScreen<*, *, *, *,*>).setArgumentsToLeft(args)
            }
        }
    }

    fun setPageSelected(position: Int) {
        lastScreenPosition = position
    }

    override fun construct() {
        super.construct()
        // Child screens are constructed after the pager's own construct.
        screens.forEach { screen -> screen.construct() }
    }
}
