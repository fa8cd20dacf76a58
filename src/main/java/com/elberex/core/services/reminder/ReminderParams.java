package com.elberex.core.services.reminder;

/**
 * What a notification about a material opens (its link) and names.
 */
public class ReminderParams {

    private final String url;
    private final String title;

    public ReminderParams(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
