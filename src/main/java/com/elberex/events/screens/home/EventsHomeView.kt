/*
 * Pager view that takes its title from the module description and passes page changes to the
 * presenter, so the screen knows the current page. Tabs can be selected by index, by the fixed
 * plans index 1, or by name through the screen's map.
 */
package com.elberex.events.screens.home

import com.elberex.core.screens.PagerAndroidView
import com.elberex.events.EventsModuleDescription

import javax.inject.Inject

class EventsHomeView @Inject constructor(
        private val eventsModuleDescription: EventsModuleDescription
) : PagerAndroidView<EventsHomePresenter>() {

    override fun getTitle(): String = eventsModuleDescription.title

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        presenter.onPageSelected(position)
    }

    fun showTab(index: Int) {
        pagerView.setCurrentItem(index)
    }

    fun showPlansTab() {
        showTab(1)
    }

    fun showTabByString(tab: String) {
        if(screen is EventsHomeScreen) {
            // An unknown name, or "plans" when there is no plans page, falls back to page 0.
            showTab((screen as EventsHomeScreen).tabStringToIndexScreen[tab] ?: 0)
        }
    }
}
