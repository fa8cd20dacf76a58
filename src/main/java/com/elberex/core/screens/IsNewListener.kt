/*
 * Notified with a position and a count when an isNew state changes.
 */
package com.elberex.core.screens

interface IsNewListener {
    fun isNewChanged(position: Int, count: Int)
}
