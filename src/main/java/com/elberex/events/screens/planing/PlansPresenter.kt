/*
 * Loads the plans into an EventsAndroidView: each load sends the committed filter and query to
 * interactor.events, keeps only rows with withoutDate 1 and replaces the whole list, so there is
 * no paging. Filter edits live in tmpSelected until onFilterApplied commits them to selected, and
 * refresh, search changes and collapse start from a fresh copy of selected. While shown it listens
 * on EventsUpdateBus, so an event changed by a sign-up or sign-out comes back through onEvent and
 * replaces its row. Opening, joining and leaving fire IsNewChanged on AppEventBus for the new
 * mark.
 */
package com.elberex.events.screens.planing

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.events.EventDto
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.EventsModule
import com.elberex.events.EventsRouter
import com.elberex.events.screens.events.EventsAndroidView
import com.elberex.events.screens.events.EventsClickListener
import com.elberex.events.screens.events.EventsInteractor
import com.elberex.events.services.EventUpdateListEvent
import com.elberex.events.services.EventsAnalyticService
import com.elberex.events.services.EventsUpdateBus
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The plans: events without a date (scope "plans"), one list, with the same filter, search and
 * sign-up as the scheduled events.
 */
class PlansPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val eventsBus: EventsUpdateBus,
    private val appEventBus: AppEventBus,
    private val analyticService: EventsAnalyticService
) : ListPresenter<EventsRouter, EventsAndroidView<PlansPresenter>, EventsInteractor, ScreenArguments>(),
    EventsClickListener, AppEventListener {

    /**
     * Committed filter over four categories, category i sent as i + 1; all true means no filter.
     */
    private var selected = BooleanArray(4) { true }
    /**
     * Working copy edited by the filter dialog, so cancelling leaves selected unchanged.
     */
    private var tmpSelected = BooleanArray(4) { true }
    /**
     * Current search text, null when no search is open.
     */
    private var query: String? = null
    /**
     * Id of the last opened event, -1 before any.
     */
    private var lastSelectedId = -1

    override fun showed() {
        super.showed()
        analyticService.sendPlansOpenEvent()
        // Listens only while shown; hided removes the listener.
        eventsBus.addListener(this)
        // Reloads every time the screen is shown.
        onRefresh()
    }

    override fun hided() {
        super.hided()
        eventsBus.removeListener(this)
    }

    override fun onEvent(event: AppEvent?) {
        // Updated events replace their row as plan rows of type 2; refreshItem ignores events not
        // in the list.
        if (event is EventUpdateListEvent) view.refreshItem(PaginationData(data = event.event, itemType = 2))
    }

    override fun onRefresh() {
        // Drops uncommitted dialog edits before reloading with the current query.
        tmpSelected = selected.copyOf()
        onFilterApplied(query)
    }

    override fun onFilterApplied(query: String?) {
        this.query = query
        // All checked and none checked both mean every category, e.g. none checked becomes all
        // four, so a load never sends an empty filter.
        if (tmpSelected.all { it } || tmpSelected.none { it }) tmpSelected = BooleanArray(4) { true }
        selected = tmpSelected.copyOf()
        // Indices become categories, e.g. [true, false, true, true] gives [1, 3, 4].
        val filters = selected.indices.filter { selected[it] }.map { it + 1 }
        // The server's answer is filtered again on the client to undated events only.
        addDisposable(interactor.events(EventsModule.TAB_PLANS, filters, null, query)
            .map { response -> response.events.filter { it.withoutDate == 1 }.map { PaginationData<Any>(it, 2) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.hideElements() }
            .subscribe({ items ->
                appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(EventsModule.MODULE_ID))
                if (isFiltered()) view.setFilterActivated() else view.setFilterDefault()
                view.setEvents(items.toMutableList())
            }, {
                // A failed load shows an empty list and then the error, which also clears the
                // view's loading flag.
                view.setEvents(mutableListOf())
                view.showConnectionError()
            }))
        // Checked as the load starts, so an offline user sees the notice at once, before the
        // result arrives.
        if (!interactor.isOnline()) view.showToastNetworkError()
    }

    override fun onEventClick(eventDto: EventDto) {
        analyticService.sendEventOpenEvent()
        // The callback runs on success and on failure, so the details open either way; the counter
        // is updated only when a new event's mark was dropped without error.
        addDisposable(interactor.dropNewIfNeeded(eventDto.id, eventDto.isNew == 1, EventsModule.TAB_PLANS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _, throwable ->
                if (throwable == null && eventDto.isNew == 1) {
                    appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(EventsModule.MODULE_ID))
                }
                // Cleared locally whatever the server answered.
                eventDto.isNew = 0
                val previous = lastSelectedId
                lastSelectedId = eventDto.id
                // Rebinds the old and new selected rows so the selection mark moves; -1 matches no
                // row.
                view.refreshItemById(previous)
                view.refreshItemById(eventDto.id)
                router.startDetailsScreen(eventDto.id)
            })
    }

    override fun onParticipateClick(position: Int, event: EventDto) {
        // userStatus 0 means not signed up, so the click joins; any other status leaves.
        if (event.userStatus == 0) analyticService.sendParticipateClickEvent()
        else analyticService.sendCancelParticipationClickEvent()
        participate(event)
    }

    override fun participateFromDialog(position: Int, event: EventDto) {
        // Only joins: if the status is no longer 0 by the time the dialog is confirmed, nothing
        // happens.
        if (event.userStatus == 0) participate(event)
    }

    private fun participate(event: EventDto) {
        val request = if (event.userStatus == 0) interactor.join(event.id, event.isNew == 1, EventsModule.TAB_PLANS)
        else interactor.leave(event.id, event.isNew == 1, EventsModule.TAB_PLANS)
        // Progress shows for the whole request and is hidden on success, error or disposal.
        addDisposable(request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe({ bean ->
                if (event.isNew == 1) appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(EventsModule.MODULE_ID))
                // A refusal carries a code for parseError; a success is broadcast on eventsBus and
                // reaches onEvent above while this screen is shown.
                if (bean.isError) view.parseError(bean.error.code)
                else eventsBus.fireEventOnUiThread(EventUpdateListEvent(bean.success.event, isEventSelected(event.id)))
            }, { view.showConnectionError() }))
    }

    // Plans have no date, so they cannot go to the calendar.
    override fun addToCalendarClick(position: Int, actualData: EventDto, showSignUpDialog: Boolean) = Unit

    override fun addEventToCalendar(position: Int, showSignUpDialog: Boolean) = Unit

    /**
     * Only tablets mark a selection; the argument is compared with the last opened event's id, and
     * participate passes an event id.
     */
    override fun isEventSelected(adapterPosition: Int): Boolean = isTablet && adapterPosition == lastSelectedId

    override fun onFilterClick() {
        analyticService.sendFilterClickEvent()
        // The dialog edits this copy through onSelect.
        tmpSelected = selected.copyOf()
        view.showFilterDialog(tmpSelected)
    }

    override fun onSelect(position: Int, isSelected: Boolean) {
        // position is the row index the filter dialog reports.
        tmpSelected[position] = isSelected
    }

    override fun queryChanged(query: String) {
        // Every text change reloads with the committed filter and the new text.
        tmpSelected = selected.copyOf()
        onFilterApplied(query)
    }

    override fun onExpanded() {
        analyticService.sendSearchClickEvent()
        view.useSearchEmptyView()
    }

    override fun onCollapsed() {
        tmpSelected = selected.copyOf()
        // Closing the search reloads without a query.
        onFilterApplied(null)
        view.useMaterialsEmptyView()
    }

    override fun getSearchQuery(): CharSequence = query ?: ""

    /**
     * True when any category is unchecked; onFilterApplied never leaves all of them unchecked.
     */
    override fun isFiltered(): Boolean = !selected.all { it }

    override fun onEmpty() = Unit

    override fun onNotEmpty() = Unit
}
