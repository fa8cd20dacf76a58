/*
 * Caches trainings in memory, keyed by id. add overwrites entries that have the same id and sets
 * hasCache, clear empties the map and resets the flag, and getByIds reads the trainings back; the
 * three methods lock the same instance.
 */
package com.elberex.learn.services.repo

import com.elberex.core.services.repository.MemoryStorage
import com.elberex.learn.data.db.training.Training
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The trainings read last, by id.
 */
@Singleton
class LearnMemoryStorage @Inject constructor() : MemoryStorage<LearnDatabaseNewModel> {

    private val trainings = LinkedHashMap<Int, Training>()

    override var hasCache: Boolean = false
        private set

    /**
     * With no ids, every stored training comes back in insertion order. Otherwise ids that are not
     * stored are skipped, so asking for ids 3 and 9 when only 3 is stored yields one training.
     */
    @Synchronized
    override fun getByIds(vararg ids: Int): LearnDatabaseNewModel =
        LearnDatabaseNewModel(null, if (ids.isEmpty()) trainings.values.toList() else ids.toList().mapNotNull { trainings[it] })

    @Synchronized
    override fun clear() {
        trainings.clear()
        hasCache = false
    }

    @Synchronized
    override fun add(newData: LearnDatabaseNewModel) {
        newData.trainings.forEach { trainings[it.id] = it }
        hasCache = true
    }
}
