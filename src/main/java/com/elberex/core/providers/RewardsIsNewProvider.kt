/*
 * Keeps the ids as one comma-joined string in the key-value store. Each call reads and rewrites
 * that string whole under the object's lock.
 */
package com.elberex.core.providers

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Badges (assignment ids) the user has seen, kept until the server is told.
 */
@Singleton
class RewardsIsNewProvider @Inject constructor(private val store: KeyValueStore) {

    @Synchronized
    fun addId(id: Int) {
        save(getIds() + id)
    }

    /**
     * Parts that are not ints are dropped, so a blank value reads as no ids.
     */
    @Synchronized
    fun getIds(): Set<Int> =
        store.getString(KEY, "").split(',').mapNotNull { it.toIntOrNull() }.toSet()

    @Synchronized
    fun remove(ids: Collection<Int>) {
        save(getIds() - ids.toSet())
    }

    private fun save(ids: Set<Int>) = store.setString(KEY, ids.joinToString(","))

    private companion object {
        const val KEY = "rewards_seen_ids"
    }
}
