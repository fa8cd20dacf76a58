/*
 * Drives a paged list of dated events, re-querying the interactor by category filter, search query
 * and page offset, and rendering the results with Past/Future separator rows. Most entry points
 * copy the applied `selected` filter into the editable `tmpSelected` and then call
 * `onFilterApplied`, which resolves the filter and requests data. It builds the rows on an io
 * thread and hands them to the view on the main thread. A null `directionLoading` means the whole
 * list is replaced; a non-null value means the page is merged in that direction. `allEvents`
 * accumulates loaded events so that the tablet selection held in `lastSelectedId` can be
 * re-announced on `eventsBus` after each load. Join, leave and calendar actions go through the
 * interactor and report back through the same bus and the view.
 */
package com.elberex.events.screens.events

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.MetaOffsetDto
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.events.EventResponse
import com.elberex.core.view.pagination.DirectionLoading
import com.elberex.core.view.pagination.OffsetPaginationListener
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.EventsModule
import com.elberex.events.EventsRouter
import com.elberex.events.screens.home.DeeplinkEventsArguments
import com.elberex.events.services.EventListEmptyEvent
import com.elberex.events.services.EventUnSelectEvent
import com.elberex.events.services.EventUpdateListEvent
import com.elberex.events.services.EventsAnalyticService
import com.elberex.events.services.EventsUpdateBus
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import javax.inject.Inject

/**
 * Builds on the generic list presenter and also serves as the click, app-event and pagination
 * listener. `isTablet` switches on row highlighting and in-list selection handling.
 */
class EventsPresenter @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val eventsBus: EventsUpdateBus,
    private val appEventBus: AppEventBus,
    private val analyticService: EventsAnalyticService
) : ListPresenter<EventsRouter, EventsAndroidView<EventsPresenter>,
        EventsInteractor, ScreenArguments>(), EventsClickListener,
    AppEventListener, OffsetPaginationListener {


    /**
     * Текущее выделение строки на планшете
     */
    private var lastSelectedId = -1

    /**
     * Becomes true after the first automatic scroll, to an event or to the Future separator, and
     * is never reset here. Later full reloads without deeplink arguments therefore keep the user's
     * scroll position.
     */
    private var scrolled = false
    /**
     * True only when one to three of the four categories are checked.
     */
    private var localIsFiltered = false
    /**
     * Last query passed to `onFilterApplied`, stored as "" when it was null.
     */
    private var localSearchQuery: CharSequence = ""
    /**
     * Offset sent with the next request; null asks for the start of the list. Every response
     * clears it.
     */
    var offset: Int? = null

    /**
     * Dated events loaded so far across pages, used to look up `lastSelectedId`. It is written
     * inside `map` on an io thread and read on the main thread, hence every access is
     * synchronized.
     */
    private val allEvents = mutableListOf<EventDto>()

    /**
     * Null means the next response replaces the list, otherwise it is merged at the top or bottom.
     * It is reset after every response.
     */
    var directionLoading: DirectionLoading? = null

    /**
     * Captured once when the presenter is created, so the Past/Future split uses this instant for
     * all later loads.
     */
    private val now = Calendar.getInstance().time

    //Текущая конфигурация фильтра
    private var selected: BooleanArray = BooleanArray(4) { true }
    //Значение конфигурации на экране фильтра
    private var tmpSelected: BooleanArray = BooleanArray(4) { true }

    /**
     * Текущее мероприятие, которое нужно добавить в календарь
     */
    private lateinit var currentEvent: EventDto


    /**
     * Обработчик события, что список мероприятий пуст.
     * (Нужно, чтоб показать пустой текстовый фон)
     */
    override fun onEmpty() {
        eventsBus.fireEventOnUiThread(EventListEmptyEvent(true))
    }

    /**
     *  Обработчик события, что список мероприятий не пуст.
     * (Нужно, чтоб убрать пустой текстовый фон)
     */
    override fun onNotEmpty() {
        eventsBus.fireEventOnUiThread(EventListEmptyEvent(false))
    }

    /**
     * Row updates produced by this presenter's join/leave results arrive here while it is
     * registered on `eventsBus`. Item type 2 is the event-row type used in `onFilterApplied`.
     */
    override fun onEvent(event: AppEvent?) {
        if (event is EventUpdateListEvent) {
            view.refreshItem(PaginationData(data = event.event, itemType = 2))
        }
    }

    override fun getSearchQuery(): CharSequence {
        return localSearchQuery
    }

    override fun isFiltered(): Boolean {
        return localIsFiltered
    }

    /**
     * Срабатывает, когда страница из "невидимой" стала "видимой", то есть когда открыли вкладку
     * Подписываемся на шину событий [eventsBus]
     * Вызываем [onFilterApplied] , чтоб сработала инициализация
     */
    override fun showed() {
        super.showed()
        onRefresh()
        eventsBus.addListener(this)
        analyticService.sendAllEventsOpenEvent()
    }

    /**
     * Когда страница из "видимой" стала "невидимой"
     * Убираем слушателя событий из шины
     */
    override fun hided() {
        super.hided()
        eventsBus.removeListener(this)
    }

    override fun onRefresh() {
        // Discards filter toggles made in the dialog but not applied, then reloads with the
        // applied filter.
        tmpSelected = selected.copyOf()
        onFilterApplied()
    }

    override fun onParticipateClick(position: Int, event: EventDto) {
        // A userStatus of 0 sends a join request; any other value sends a leave request. The isNew
        // flag is passed so the server side can drop the "new" mark.
        val observable = if (event.userStatus == 0) {
            analyticService.sendParticipateClickEvent()
            interactor.join(event.id, event.isNew == 1, "events")
        } else {
            analyticService.sendCancelParticipationClickEvent()
            interactor.leave(event.id, event.isNew == 1, "events")
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }

        // Exactly one of `t` and `throwable` is non-null. IsNewChanged is fired for a new event
        // whether the call succeeded or not. On failure the event is marked not new locally and
        // its row is redrawn.
        addDisposable(observable.subscribe { t: BaseElberexBean<EventResponse, Any>?, throwable: Throwable? ->
            if (event.isNew == 1) {
                appEventBus.fireEventOnUiThread((CoreEvents.IsNewChanged(EventsModule.MODULE_ID)))
            }
            if (throwable != null) {
                view.showConnectionError()
                if (event.isNew == 1) {
                    event.isNew = 0
                    eventsBus.fireEventOnUiThread(EventUpdateListEvent(event, isEventSelected(event.id)))
                }
            } else when {
                t!!.isError -> view.parseError(t.error.code)
                else -> {
                    // The event returned by the server replaces the row, and `isEventSelected`
                    // keeps the tablet highlight.
                    eventsBus.fireEventOnUiThread(
                        EventUpdateListEvent(
                            t.success.event,
                            isEventSelected(event.id)
                        )
                    )
                    // Remembered so a later `addEventToCalendar` has an event to add.
                    currentEvent = event
                    // `event` still carries the status from before the call, so 0 here means this
                    // was a join. The sign-up message is skipped for events needing visit
                    // confirmation or having no date.
                    if (event.userStatus == 0 &&
                        event.confirmVisit != 1 &&
                        event.withoutDate != 1
                    ) {
                        view.showSuccessSignUp(event.name)
                    }
                }
            }
        })
    }

    /**
     * Only joins: an event whose userStatus is not 0 is ignored. Unlike `onParticipateClick`, no
     * success message is shown.
     */
    override fun participateFromDialog(position: Int, event: EventDto) {
        if (event.userStatus == 0) {
            addDisposable(
                interactor.join(event.id, event.isNew == 1, "events")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .subscribe { t: BaseElberexBean<EventResponse, Any>?, throwable: Throwable? ->
                        if (event.isNew == 1) {
                            appEventBus.fireEventOnUiThread((CoreEvents.IsNewChanged(EventsModule.MODULE_ID)))
                        }
                        if (throwable != null) {
                            view.showConnectionError()
                            if (event.isNew == 1) {
                                event.isNew = 0
                                eventsBus.fireEventOnUiThread(
                                    EventUpdateListEvent(
                                        event,
                                        isEventSelected(event.id)
                                    )
                                )
                            }
                        } else when {
                            t!!.isError -> view.parseError(t.error.code)
                            else -> {
                                currentEvent = event
                                eventsBus.fireEventOnUiThread(
                                    EventUpdateListEvent(
                                        t.success.event,
                                        isEventSelected(event.id)
                                    )
                                )
                            }
                        }
                    }
            )
        }
    }

    override fun queryChanged(query: String) {
        // A new query always starts a fresh full reload rather than continuing paging.
        directionLoading = null
        offset = null
        tmpSelected = selected.copyOf()
        onFilterApplied(query)
    }

    /**
     * Used for paged loads. `allEvents` already contains the new page, so a selected event on any
     * loaded page is re-broadcast as selected; otherwise the selection is cleared.
     */
    private fun updateEvents(events: List<PaginationData<Any>>, isDirectionTop: DirectionLoading) {

        val selectedEvent = synchronized(allEvents) {
            allEvents.firstOrNull {
                it.id == lastSelectedId
            }
        }

        if (selectedEvent == null)
            eventsBus.fireEventOnUiThread(EventUnSelectEvent())
        else
            eventsBus.fireEventOnUiThread(
                EventUpdateListEvent(selectedEvent, true)
            )
        view.updateEvents(events, isDirectionTop)
    }

    private fun setEvents(events: MutableList<PaginationData<Any>>) {

        // Used for full reloads, where only the new rows are searched for the selected id.
        val selectedPosition = events.indexOfFirst {
            it.data is EventDto && (it.data as EventDto).id == lastSelectedId
        }

        if (selectedPosition == -1)
            eventsBus.fireEventOnUiThread(EventUnSelectEvent())
        else if (events[selectedPosition].data is EventDto)
            eventsBus.fireEventOnUiThread(
                EventUpdateListEvent(events[selectedPosition].data as EventDto, true)
            )

        view.setEvents(events)
    }

    /**
     * Пользователь запустил поиск
     */
    override fun onExpanded() {
        analyticService.sendSearchClickEvent()
        view.hideElements()
        view.useSearchEmptyView()
    }

    /**
     * Пользователь свернул окно и закончил поиск
     * Фильтруем события с текущими настройками
     */
    override fun onCollapsed() {
        // Reloads without a query, returning the list to the unsearched state.
        tmpSelected = selected.copyOf()
        onFilterApplied()
        view.useMaterialsEmptyView()
    }

    /**
     * Прокинули в презентер актуальное значение фильтра
     */
    override fun onSelect(position: Int, isSelected: Boolean) {
        // Changes only the pending copy; it takes effect at the next `onFilterApplied`. Positions
        // outside 0..3 throw.
        tmpSelected[position] = isSelected
    }

    override fun onScrollToOffset(offset: Int, direction: DirectionLoading) {
        this.offset = offset
        this.directionLoading = direction
        tmpSelected = selected.copyOf()
        // Keeps the current search while paging; an empty query is passed as null.
        onFilterApplied(localSearchQuery.toString().ifEmpty { null })
    }

    /**
     * Применяем фильтр заданный в [tmpSelected]
     * Вызываем интерактор для получения данных с сервера
     * @param query поисковый запрос
     */
    override fun onFilterApplied(query: String?) {
        localSearchQuery = query ?: ""
        val checkedElement = mutableListOf<Int>()
        // Turns checked flags into 1-based category numbers, e.g. [true,false,true,false] gives
        // [1,3] and a filtered state.
        tmpSelected.forEachIndexed { index, b -> if (b) checkedElement.add(index + 1) }
        // No categories checked and all four checked are both treated as "no filter" and reset to
        // all true. The request still differs: none checked sends null, all checked sends
        // [1,2,3,4].
        if (checkedElement.isEmpty() || checkedElement.size == 4) {
            localIsFiltered = false
            tmpSelected = booleanArrayOf(true,
                true, true, true)
            selected = booleanArrayOf(true,
                true, true, true)
        } else {
            localIsFiltered = true
            selected = tmpSelected.copyOf()
        }

        val observable = interactor.events(
            "events",
            if (checkedElement.isEmpty()) null else checkedElement,
            offset,
            query
        ).map {
            // Undated events (withoutDate other than 0) are dropped before storing and display.
            val events = it.events.filter { item -> item.withoutDate == 0 }
            synchronized(allEvents) {
                // A full load replaces the stored events. A page first removes equal entries so
                // re-fetched events are not duplicated.
                if (directionLoading == null) {
                    allEvents.clear()
                } else {
                    allEvents.removeAll(events)
                }
                allEvents.addAll(events)
            }
            val dataList = mutableListOf<Any>()
            dataList.addAll(events)
            // startDate is in seconds and is scaled to milliseconds to compare with `now`. Events
            // starting exactly at `now` match neither separator.
            val futureEventIndex = events.indexOfFirst {
                it.startDate * 1000 > now.time
            }
            if (futureEventIndex >= 0) {
                // For ascending events [P1,P2,F1], futureEventIndex is 2 and the final rows are
                // [Past,P1,P2,Future,F1], so the Future separator sits at 2+1=3.
                view.setFuturePosition(futureEventIndex + 1)
                dataList.add(futureEventIndex, Separator.Future)
            }
            // pastEventIndex is an index into `events`, not `dataList`. The Past separator is
            // inserted after the Future one has already shifted the list.
            val pastEventIndex = events.indexOfFirst {
                it.startDate * 1000 < now.time
            }
            if (pastEventIndex >= 0) {
                dataList.add(pastEventIndex, Separator.Past)
            }
            // Separators get item type 1 and events type 2, paired with the response meta for
            // pagination.
            dataList.map { item ->
                PaginationData(
                    itemType = if (item is Separator) 1 else 2,
                    data = item
                )
            } to it.meta
        }

        addDisposable(
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    view.hideElements()
                }
                .subscribe { t: Pair<List<PaginationData<Any>>, MetaOffsetDto>, throwable: Throwable? ->
                    offset = null
                    // Fired after every response, including errors.
                    appEventBus.fireEventOnUiThread((CoreEvents.IsNewChanged(EventsModule.MODULE_ID)))
                    if (isFiltered()) view.setFilterActivated()
                    else view.setFilterDefault()
                    if (throwable == null) {
                        view.updatePagination(t.second.pagination)
                        // Full reload: the view offset is reset from the response, then the list
                        // is replaced and scrolled. Deeplink arguments scroll to their event on
                        // every full reload, otherwise the list scrolls to Future only once.
                        if (directionLoading == null) {
                            view.setOffset(t.second.pagination.offset, t.first.size)
                            setEvents(t.first.toMutableList())
                            when (val arguments = arguments) {
                                is DeeplinkEventsArguments -> {
                                    scrolled = true
                                    view.scrollToEvent(arguments.id)
                                }
                                else -> {
                                    if (!scrolled) {
                                        scrolled = true
                                        view.scrollToFuture()
                                    }
                                }
                            }
                            view.updateLoading()
                        } else {
                            // `directionLoading` is non-null in this branch, so the TOP fallback
                            // only satisfies the type.
                            view.updateOffsetByDirection(
                                t.second.pagination.offset, t.first.size, directionLoading
                                ?: DirectionLoading.TOP_LOADING
                            )
                            updateEvents(
                                t.first.toMutableList(),
                                directionLoading ?: DirectionLoading.TOP_LOADING
                            )
                        }
                        // The menu is hidden only for an empty result under the default filter.
                        // `tmpSelected` was already reset to all true above when none or all
                        // categories were checked.
                        if (isDefaultValueFilter() && t.first.isEmpty()) {
                            view.hideMenu()
                        } else {
                            view.showMenu()
                        }
                    } else {
                        view.hideMenu()
                        // On error the list is emptied, which also clears any tablet selection.
                        setEvents(mutableListOf())
                        view.showConnectionError()
                    }
                    this.directionLoading = null
                }
        )
        // Checked right after subscribing and independent of the response, so the toast can appear
        // together with a later connection error.
        if (!interactor.isOnline()) {
            view.showToastNetworkError()
        }
    }

    /**
     * Проверяем дефолтное состояние фильтра
     */
    private fun isDefaultValueFilter(): Boolean {
        // True when all four categories are checked.
        return tmpSelected.indexOf(false) == -1
    }

    override fun onEventClick(eventDto: EventDto) {
        analyticService.sendEventOpenEvent()
        // The details screen opens whether or not dropping the "new" mark succeeded.
        addDisposable(interactor
            .dropNewIfNeeded(eventDto.id, eventDto.isNew == 1, "events")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _, throwable: Throwable? ->
                if (throwable == null) {
                    if (eventDto.isNew == 1) {
                        appEventBus.fireEventOnUiThread((CoreEvents.IsNewChanged(EventsModule.MODULE_ID)))
                    }
                }
                // On tablets, the previous and new rows are both redrawn so the highlight moves.
                // isNew is cleared locally even if the request failed.
                if (isTablet) {
                    eventDto.isNew = 0
                    currentEvent = eventDto
                    val currentId = lastSelectedId
                    lastSelectedId = eventDto.id
                    view.refreshItemById(currentId)
                    view.refreshItemById(lastSelectedId)
                }
                router.startDetailsScreen(eventDto.id)
            }
        )
    }

    override fun onFilterClick() {
        analyticService.sendFilterClickEvent()
        // Для синхронизации значения
        tmpSelected = selected.copyOf()
        view.showFilterDialog(tmpSelected)
    }


    /**
     * Callers in this presenter pass event ids, which are compared with `lastSelectedId`.
     */
    override fun isEventSelected(adapterPosition: Int): Boolean {
        return isTablet && adapterPosition == lastSelectedId
    }

    override fun setArguments(arguments: ScreenArguments?) {
        super.setArguments(arguments)
        // A deeplink selects its event as soon as the arguments are set.
        if (arguments is DeeplinkEventsArguments) {
            performClickEventDetails(arguments.id)
        }
    }

    /**
     * Искусственно выделить наше событие.
     */
    private fun performClickEventDetails(id: Int) {
        // If the event is not loaded yet, only the highlight is set and no details are opened. The
        // later full reload then announces the selection through `setEvents`.
        lastSelectedId = id
        view.refreshItemById(lastSelectedId)

        synchronized(allEvents) {
            allEvents.firstOrNull {
                it.id == id
            }
        }?.let(this::onEventClick)
    }

    /**
     * Показ диалога добавления события в календарь пользователя
     */
    override fun addToCalendarClick(
        position: Int,
        actualData: EventDto,
        showSignUpDialog: Boolean
    ) {
        // `addEventToCalendar` relies on this value.
        currentEvent = actualData
        view.showAddToCalendarDialog(position, actualData.name, showSignUpDialog)
    }

    /**
     * Добавление события в календарь
     */
    override fun addEventToCalendar(position: Int, showSignUpDialog: Boolean) {
        // Requires `currentEvent` to have been set by a click or a successful join earlier,
        // otherwise the lateinit read throws. A null result shows nothing.
        val disposable = interactor.addEventToCalendar(currentEvent)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ viewAndUri ->
                if (viewAndUri != null) {
                    view.showSuccessFullyAdded()
                    // The sign-up dialog appears only when the caller asked for it and the
                    // interactor allows sign-up.
                    if (interactor.shouldAndCanSighUp(currentEvent) && showSignUpDialog) {
                        view.showSignUpDialog(position, currentEvent)
                    }
                }
            }, { })
        addDisposable(disposable)
    }

}
