package com.elberex.core.services.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The current time and dates as the app shows them. Times are in seconds since the epoch.
 */
public class TimeHandler {

    @Inject
    public TimeHandler() {
    }

    public long getTime() {
        return System.currentTimeMillis() / 1000;
    }

    public String getFormattedDate(long seconds) {
        return format("dd.MM.yyyy", seconds * 1000);
    }

    public String getFormattedDate(int seconds) {
        return getFormattedDate((long) seconds);
    }

    protected static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
