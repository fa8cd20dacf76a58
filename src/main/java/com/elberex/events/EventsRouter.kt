/*
 * Routes between the events screens, branching on whether the device is a tablet. On a tablet,
 * detail and tab requests replace the arguments of the current screen in place. On a phone,
 * details are pushed or replaced as separate screens. handleModuleArguments maps module arguments
 * onto one of these paths.
 */
package com.elberex.events

import com.elberex.core.data.api.ApiFile
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.BaseRouter
import com.elberex.events.screens.details.EventDetailsArguments
import com.elberex.events.screens.details.EventDetailsScreen
import com.elberex.events.screens.home.DeeplinkEventsArguments
import com.elberex.events.screens.home.EventsHomeScreen
import com.elberex.events.screens.home.TabEventsArguments
import com.elberex.events.screens.pdf.PdfAndroidScreen
import com.elberex.events.screens.pdf.PdfArguments
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * Роутер для экранов модуля мероприятий
 *
 */
class EventsRouter(
    @param:IsTablet
    val isTablet: Boolean,
    router: Router<Screen<*, *, *, *, *>>,
) : BaseRouter(router) {
    override fun startMainScreen() {
        setRoot(EventsHomeScreen::class.java)
    }

    /**
     * If currentScreen is null on a tablet, the call does nothing.
     */
    fun startDetailsScreen(id: Int) {
        if (isTablet) {
            currentScreen?.apply { arguments = EventDetailsArguments(id) }
        } else {
            forward(EventDetailsScreen::class.java, EventDetailsArguments(id))
        }
    }

    fun replaceDetailsScreen(id: Int) {
        replace(EventDetailsScreen::class.java, EventDetailsArguments(id))
    }

    /**
     * A null id gives tab-only arguments with no deeplink part, so no event is opened.
     */
    fun startTabletDetailsScreen(tab: String, id: Int?) {
        currentScreen?.apply {
            arguments = TabEventsArguments(
                tab,
                id?.let { DeeplinkEventsArguments(it) }
            )
        }
    }

    fun startNecessaryTab(tab: String) {
        currentScreen?.apply { arguments = TabEventsArguments(tab) }
    }

    fun startPdfScreen(pdf: ApiFile) {
        forward(PdfAndroidScreen::class.java, PdfArguments(pdf))
    }

    /**
     * Tablet: tab "plans" with id 5 opens that tab with event 5 in place. Phone with id 5: the
     * current screen is replaced by details for 5. Phone without id: only the tab on the current
     * screen is set.
     */
    fun handleModuleArguments(arguments: EventsModuleArguments) {
        if (isTablet) {
            startTabletDetailsScreen(arguments.tab, arguments.id)
        } else if (arguments.id != null) {
            replaceDetailsScreen(arguments.id)
        } else {
            startNecessaryTab(arguments.tab)
        }
    }
}
