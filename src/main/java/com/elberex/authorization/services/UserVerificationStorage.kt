package com.elberex.authorization.services

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The profile fields the server still wants the user to fill in or confirm ("first_name", "last_name",
 * "region", "city", "phone", "email", "form"). Kept in the key-value store, so it outlives a restart.
 */
@Singleton
class UserVerificationStorage @Inject constructor(private val store: KeyValueStore) {

    fun set(fields: List<String>?) = save(fields.orEmpty())

    fun contains(field: String) = load().contains(field)

    fun remove(field: String) = save(load() - field)

    fun isEmpty() = load().isEmpty()

    private fun load() = store.getString(KEY, "").split(',').filter { it.isNotEmpty() }

    private fun save(fields: List<String>) = store.setString(KEY, fields.joinToString(","))

    private companion object {
        const val KEY = "user_verification_fields"
    }
}
