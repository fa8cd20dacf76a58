/*
 * Keeps two counters of new items in the key-value store under fixed keys and exposes their sum.
 */
package com.elberex.events.services

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The server's counts of new events and new plans.
 */
@Singleton
class EventsModuleStorage @Inject constructor(private val store: KeyValueStore) {

    /**
     * Read fresh from the store on each access, so it follows every set call; for example, 3 plans
     * and 2 events give 5.
     */
    val allCount: Int
        get() = getCountNewPlans() + getCountNewEvents()

    /**
     * A missing key reads as 0, so both counts and allCount are 0 before the first set.
     */
    fun getCountNewPlans(): Int = store.getInt(PLANS, 0)

    fun getCountNewEvents(): Int = store.getInt(EVENTS, 0)

    fun setCountNewPlans(count: Int) = store.setInt(PLANS, count)

    fun setCountNewEvents(count: Int) = store.setInt(EVENTS, count)

    companion object {
        private const val PLANS = "events_new_plans_count"
        private const val EVENTS = "events_new_events_count"
    }
}
