/*
 * Presenter for the events home pager. It listens on the app event bus only between showed and
 * hided. When this module's IsNewChanged event arrives, it refreshes the badges of page 0 with the
 * new-events count and page 1 with the new-plans count. Incoming arguments select a tab: by name,
 * or the plans tab for a deep link with no stored date.
 */
package com.elberex.events.screens.home

import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.events.EventsModule
import com.elberex.events.EventsRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

class EventsHomePresenter @Inject constructor(
        private val appEventBus: AppEventBus
): Presenter<EventsRouter, EventsHomeView, EventsHomeInteractor, ScreenArguments>(), AppEventListener {

    fun getHasPlans(): Boolean = interactor.getHasPlans()

    /**
     * The cast throws if the screen is not an EventsHomeScreen.
     */
    fun onPageSelected(position: Int) = (screen as EventsHomeScreen).setPageSelected(position)

    override fun showed() {
        super.showed()
        appEventBus.addListener(this)
    }

    override fun hided() {
        super.hided()
        appEventBus.removeListener(this)
    }

    override fun onEvent(appEvent: AppEvent?) {
        if (appEvent is CoreEvents.IsNewChanged) {
            // IsNewChanged events from other modules are ignored.
            if (appEvent.moduleId == EventsModule.MODULE_ID) {
                // as? yields null for a screen of any other type, so no badge is updated in that
                // case.
                val screen = screen as? PagerAndroidScreen<*, *, *, *,*>
                screen?.isNewChanged(0, interactor.newEventsCount())
                screen?.isNewChanged(1, interactor.newPlansCount())
            }
        }
    }

    override fun setArguments(arguments: ScreenArguments?) {
        super.setArguments(arguments)
        if (arguments is TabEventsArguments) {
            view.showTabByString(arguments.tab)
        }
        if (arguments is DeeplinkEventsArguments) {
            // A deep link whose id has no stored date switches to the plans tab, and otherwise the
            // current tab stays.
            if (!interactor.isDateExists(arguments.id)) {
                view.showPlansTab()
            }
        }
    }
}
