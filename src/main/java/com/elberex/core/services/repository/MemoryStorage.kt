package com.elberex.core.services.repository

/**
 * The in-memory cache of a repository.
 */
interface MemoryStorage<T> {
    val hasCache: Boolean
    fun getByIds(vararg ids: Int): T
    fun clear()
    fun add(newData: T)
}
