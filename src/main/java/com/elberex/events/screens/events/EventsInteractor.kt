/*
 * Loads event lists from the API, keeps only events that have a name, a description and a
 * schedule, and sorts them. On any error it falls back to the list cached in the provider. Each
 * result, fresh or cached, is written back to the provider, and for the "plans" or "events" scope
 * its new-item count goes to module storage. Join and leave first run dropNewIfNeeded and only
 * then call the API, and join caches the returned event unless the response is an error.
 */
package com.elberex.events.screens.events

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.MetaOffsetDto
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.events.EventResponse
import com.elberex.core.services.events.EventsApiService
import com.elberex.core.services.events.EventsResponse
import com.elberex.events.services.EventsContextInteractorService
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsModuleStorage
import com.elberex.events.services.EventsProvider
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import java.util.Collections

import javax.inject.Inject

class EventsInteractor @Inject constructor(
        private val eventsApi: EventsApiService,
        private val eventsProvider: EventsProvider,
        private val eventsModuleStorage: EventsModuleStorage,
        private val eventsIsNewProvider: EventsIsNewProvider,
        private var contextInteractor: EventsContextInteractorService) : Interactor() {

    fun events(scope: String? = null,
               filters: List<Int>? = null,
               offset: Int? = null,
               textQuery: String? = null): Single<EventsResponse> {
        return eventsApi.events(scope,
                filters,
                offset,
                textQuery
        ).map {
            // Events whose name, description or schedule is null or empty are dropped. The list is
            // copied to a mutable list because Collections.sort sorts in place.
            val list = it.success.events
                    .filter { !it.name.isNullOrEmpty()
                            && !it.description.isNullOrEmpty()
                            && !it.schedule.isNullOrEmpty()
                    }
                    .toMutableList()
            // Sorting is skipped for empty or single-element lists.
            if (list.size > 1)
                Collections.sort(list,
                              EventsInteractorEventsSortBy())
            return@map EventsResponse(list, it.success.meta)
        }.onErrorReturn {
            // Fall back to cached events, clearing the "new" flag of those already marked as seen
            val list = eventsProvider.getList(filters)
            val events = if (list != null) {
                // Only ids matter here: a cached event whose id appears in this list gets isNew
                // set to 0, and the others keep their value. The cached objects are changed in
                // place.
                val isNewIds = eventsIsNewProvider.list.map { it.id }
                list.forEach {
                    val e = it
                    e.isNew = if(isNewIds.contains(e.id)) 0 else e.isNew
                }
                // The fallback path sorts with EventsInteractorEventsSortedBy, a different
                // comparator class from the online path's EventsInteractorEventsSortBy.
                list.sortedWith(EventsInteractorEventsSortedBy()).toMutableList()
            } else mutableListOf<EventDto>()

            EventsResponse(
                    events,
                    MetaOffsetDto(PaginationOffsetDto.getInstance(), 0)
            )
        }.doOnSuccess {
            // This also runs after the fallback, so cached events are added back to the provider,
            // and an empty list is passed when nothing was cached.
            eventsProvider.addList(it.events)
            // Any other scope, including null, leaves the stored counts untouched.
            when(scope){
                "plans" -> {eventsModuleStorage.setCountNewPlans(it.meta.newsCount)}
                "events" -> {eventsModuleStorage.setCountNewEvents(it.meta.newsCount)}
            }
        }
    }

    fun isOnline(): Boolean = contextInteractor.isOnline()

    fun join(id: Int,
             isNew: Boolean,
             scope: String): Single<BaseElberexBean<EventResponse, Any>> {
        // flatMap holds back the join call until dropNewIfNeeded emits, so if that Single fails
        // the API is never called.
        return dropNewIfNeeded(id, isNew, scope)
                .flatMap { eventsApi.join(id) }
                .doOnSuccess { if (!it.isError) eventsProvider.addObject(it.success.event) }
    }


    fun leave(id: Int,
              isNew: Boolean,
              scope: String): Single<BaseElberexBean<EventResponse, Any>> {
        return dropNewIfNeeded(id, isNew, scope)
                .flatMap(EventsInteractorLeave(this, id))
    }

    fun addEventToCalendar(currentEvent: EventDto): Single<String> {
        return Single.fromCallable { eventsProvider.addEventToCalendar(currentEvent) }
    }

    fun dropNewIfNeeded(id: Int,
                        isNew: Boolean,
                        scope: String): Single<Boolean> {
        // A non-new event needs no drop, so an already-completed Single is returned at once.
        return if (isNew)
            Single.create(EventsInteractorDropNewIfNeeded(this, id, scope))
        else Single.just(true)
    }

    /**
     * Sign-up needs userStatus 0, a limit flag other than 1, and the current time in seconds to be
     * before registerEndDate. For example, with registerEndDate 1000, 999500 ms gives 999 < 1000
     * and is allowed, but 1000000 ms gives 1000 and is refused.
     */
    fun shouldAndCanSighUp(event: EventDto): Boolean{
        return event.userStatus == 0
                && event.isLimitReached != 1
                && System.currentTimeMillis() / 1000 < (event.registerEndDate)
    }
}
