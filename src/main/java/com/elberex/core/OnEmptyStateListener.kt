package com.elberex.core

/**
 * Told when a list becomes empty or gets items again.
 */
interface OnEmptyStateListener {
    fun onEmpty()
    fun onNotEmpty()
}
