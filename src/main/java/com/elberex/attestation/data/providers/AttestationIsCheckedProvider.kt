/*
 * Keeps a set of test ids in the key-value store as one comma-joined string. Each change reads the
 * whole set, edits it and writes it back while holding the object's lock, so two changes at once
 * can't drop an id.
 */
package com.elberex.attestation.data.providers

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Tests whose checked result the user has seen, kept until the server is told.
 */
@Singleton
class AttestationIsCheckedProvider @Inject constructor(private val store: KeyValueStore) {

    @Synchronized
    fun addTest(id: Int) = save(getTests() + id)

    @Synchronized
    fun getTests(): Set<Int> = store.getString(KEY, "").split(',').mapNotNull { it.toIntOrNull() }.toSet()

    @Synchronized
    fun remove(ids: Collection<Int>) = save(getTests() - ids.toSet())

    private fun save(ids: Set<Int>) = store.setString(KEY, ids.joinToString(","))

    private companion object {
        const val KEY = "attestation_checked_seen_tests"
    }
}
