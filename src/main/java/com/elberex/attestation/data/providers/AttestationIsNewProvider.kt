/*
 * Keeps two sets of ids, one for tests and one for interviews, each stored as a comma-joined
 * string under its own key in the key-value store. Every add or remove reads a set, changes it and
 * writes it back while holding the object's lock.
 */
package com.elberex.attestation.data.providers

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Tests and interviews the user has opened, kept until the server is told.
 */
@Singleton
class AttestationIsNewProvider @Inject constructor(private val store: KeyValueStore) {

    fun addTest(id: Int) = add(TESTS, id)

    fun addInterview(id: Int) = add(INTERVIEWS, id)

    fun getTests(): Set<Int> = get(TESTS)

    fun getInterviews(): Set<Int> = get(INTERVIEWS)

    @Synchronized
    fun remove(tests: Collection<Int>, interviews: Collection<Int>) {
        // Ids that are not in a stored set are ignored. Both keys are rewritten under one lock, so
        // no add can run between the two writes.
        save(TESTS, get(TESTS) - tests.toSet())
        save(INTERVIEWS, get(INTERVIEWS) - interviews.toSet())
    }

    @Synchronized
    private fun add(key: String, id: Int) = save(key, get(key) + id)

    @Synchronized
    private fun get(key: String): Set<Int> = store.getString(key, "").split(',').mapNotNull { it.toIntOrNull() }.toSet()

    private fun save(key: String, ids: Set<Int>) = store.setString(key, ids.joinToString(","))

    private companion object {
        const val TESTS = "attestation_seen_tests"
        const val INTERVIEWS = "attestation_seen_interviews"
    }
}
