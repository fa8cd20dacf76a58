package com.elberex.core.services.time;

import android.content.Context;

import com.elberex.core.R;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * Dates, times and durations as the screens show them. Arguments are in seconds unless a method
 * says milliseconds.
 */
public class ElberexTimeHandler extends TimeHandler {

    @Inject
    public ElberexTimeHandler() {
    }

    public String getFormattedTime(long seconds) {
        return format("HH:mm", seconds * 1000);
    }

    /**
     * A duration in whole minutes, e.g. "12 min".
     */
    public String getFormattedTimeInMinutes(long seconds) {
        return String.format(java.util.Locale.getDefault(), "%d min", (seconds + 59) / 60);
    }

    public String getDateWithYYYY(long seconds) {
        return format("d MMMM yyyy", seconds * 1000);
    }

    public String convertLongToDateString(long millis) {
        return format("dd.MM.yyyy", millis);
    }

    /**
     * "Today", "Yesterday" or the day and month (with the year when it is not this year).
     */
    public String getRelativeDateWithoutDay(Context context, long seconds) {
        long millis = seconds * 1000;
        long now = System.currentTimeMillis();
        if (isSameDay(millis, now)) {
            return context.getString(R.string.common_today_text);
        }
        if (isSameDay(millis, now - 24L * 60 * 60 * 1000)) {
            return context.getString(R.string.common_yesterday_text);
        }
        return isSameYear(millis, now) ? format("d MMMM", millis) : format("d MMMM yyyy", millis);
    }

    public boolean isSameDay(long millis1, long millis2) {
        Calendar first = calendar(millis1);
        Calendar second = calendar(millis2);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    private boolean isSameYear(long millis1, long millis2) {
        return calendar(millis1).get(Calendar.YEAR) == calendar(millis2).get(Calendar.YEAR);
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
