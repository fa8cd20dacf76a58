/*
 * Holds one Calendar set to the target moment and reads its day of month, short month name, HH:mm
 * time and today flag from it, all in the default time zone and locale.
 */
package com.elberex.events.screens.details

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * Day, month and time of the target moment (ms), and whether it falls on today.
 */
class EventsCalendarData @Inject constructor() {

    private val calendar = Calendar.getInstance()

    var target: Long = 0
        set(value) {
            field = value
            // Keeps the calendar in step so every getter reads the new moment; until target is
            // first set, the calendar holds the creation time, not 0.
            calendar.timeInMillis = value
        }

    val isToday: Boolean
        get() {
            val now = Calendar.getInstance()
            // Today means the same year and day of year as a fresh Calendar taken on each read.
            return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR)
        }

    val targetTimeString: String
        get() = SimpleDateFormat("HH:mm", Locale.getDefault()).format(calendar.time)

    val targetDay: Int
        get() = calendar.get(Calendar.DAY_OF_MONTH)

    val targetMonthName: String
        get() = DateFormatSymbols.getInstance().shortMonths[calendar.get(Calendar.MONTH)]
}
