package com.elberex.core.utils

import android.os.SystemClock
import javax.inject.Singleton

/**
 * Measures how long named events take, in milliseconds.
 */
@Singleton
class TimeLogger {

    private val starts = mutableMapOf<String, Long>()
    private val checkPoints = mutableMapOf<String, Long>()

    fun startEvent(key: String) {
        val now = SystemClock.elapsedRealtime()
        starts[key] = now
        checkPoints[key] = now
    }

    /**
     * The time since the last check point (or the start) of the event.
     */
    fun checkPointEvent(key: String): Long {
        val now = SystemClock.elapsedRealtime()
        val last = checkPoints[key] ?: now
        checkPoints[key] = now
        return now - last
    }

    fun getTimeTotal(key: String): Long = starts[key]?.let { SystemClock.elapsedRealtime() - it } ?: 0
}
