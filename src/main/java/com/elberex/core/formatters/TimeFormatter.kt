package com.elberex.core.formatters

import java.util.Locale
import javax.inject.Inject

class TimeFormatter @Inject constructor() {

    /**
     * Seconds left of a test as "mm:ss" (hours go into the minutes).
     */
    fun formatTimerTest(seconds: Long): String {
        val left = if (seconds < 0) 0 else seconds
        return String.format(Locale.getDefault(), "%02d:%02d", left / 60, left % 60)
    }
}
