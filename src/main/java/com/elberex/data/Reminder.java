package com.elberex.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One reminder of an event type: it is due interval seconds after the event was fired.
 */
@DatabaseTable(tableName = "reminders")
public class Reminder {

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(index = true)
    private int type;
    @DatabaseField
    private long interval;
    /** The notification text; null for reminders that run a job instead. */
    @DatabaseField
    private String message;

    Reminder() {
    }

    public Reminder(Long interval, String message) {
        this.interval = interval;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getInterval() {
        return interval;
    }

    public String getMessage() {
        return message;
    }
}
