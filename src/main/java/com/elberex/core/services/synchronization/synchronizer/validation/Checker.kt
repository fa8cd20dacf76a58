package com.elberex.core.services.synchronization.synchronizer.validation

interface Checker<T> {
    /**
     * The reason the item is invalid, or null when it is valid.
     */
    fun check(item: T): String?
}
