/*
 * Keeps an in-memory multimap from keys to lists of values and removes any key whose list becomes
 * empty after remove or toggle. fetch returns the live map.
 */
package com.elberex.core.services

open class MemoryRepository<K, V> {

    private val items: MutableMap<K, MutableList<V>> = mutableMapOf()

    /**
     * Stores an empty list for an unknown key, so callers that leave it empty must remove the key
     * again.
     */
    private fun getValues(id: K): MutableList<V> = items[id] ?: mutableListOf<V>()
            .also { items[id] = it }

    fun remove(id: K, value: V? = null) {
        val values = getValues(id)
        if (value != null) {
            values.remove(value)
        } else {
            values.clear()
        }

        if (values.isEmpty()) {
            items.remove(id)
        }
    }

    fun add(key: K, value: V) {
        getValues(key).add(value)
    }

    /**
     * Adds the value if it is absent, else removes one occurrence, so two toggles restore the
     * original state.
     */
    fun toggle(key: K, value: V) {
        val values = getValues(key)
        if (value in values) {
            values.remove(value)
        } else {
            values.add(value)
        }

        if (values.isEmpty()) {
            items.remove(key)
        }
    }

    /**
     * The backing map itself is returned, so later changes show through it.
     */
    fun fetch(): Map<K, List<V>> = items

    fun clear() = items.clear()

    fun isEmpty(): Boolean = items.isEmpty()

    fun hasValue(key: K, value : V) = items[key]?.contains(value) ?: false

    fun hasKey(key:K) = items[key]?.isNotEmpty() ?: false
}
