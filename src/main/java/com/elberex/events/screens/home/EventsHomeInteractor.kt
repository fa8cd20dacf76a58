/*
 * Read-only helper for the events home screen. It takes EventsProvider and EventsModuleStorage
 * from the application assembly at construction, without injection, and reports plan presence,
 * stored dates and new-item counts per tab.
 */
package com.elberex.events.screens.home

import com.elberex.core.app.BaseApp
import com.elberex.events.services.EventsModuleStorage
import com.elberex.events.services.EventsProvider
import com.elberex.screens.types.base.interactor.Interactor

class EventsHomeInteractor : Interactor() {

    private val eventsProvider: EventsProvider = BaseApp.getApplication().assembly.getInstance(EventsProvider::class.java)
    private val eventsModuleStorage: EventsModuleStorage = (BaseApp.getApplication().assembly.getInstance(EventsModuleStorage::class.java))

    fun isDateExists(id : Int): Boolean {
        // A stored date of zero or less counts as absent.
        return eventsProvider.getDate(id) > 0
    }

    fun getHasPlans(): Boolean = eventsProvider.getHasPlans()

    fun newPlansCount(): Int  =  eventsModuleStorage.getCountNewPlans()

    fun newEventsCount(): Int  =  eventsModuleStorage.getCountNewEvents()

}
