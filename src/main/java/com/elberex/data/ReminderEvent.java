package com.elberex.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A fired event, waiting for the reminders of its type to come due.
 */
@DatabaseTable(tableName = "events")
public class ReminderEvent {

    public static final String TYPE = "type";
    public static final String OBJECT_ID = "objectId";

    @DatabaseField(generatedId = true)
    private long id;
    @DatabaseField(columnName = TYPE, index = true)
    private int type;
    @DatabaseField(columnName = OBJECT_ID)
    private int objectId;
    @DatabaseField
    private long firedAt;
    /** Interval of the last reminder sent for this event, -1 before the first. */
    @DatabaseField
    private long sentInterval = -1;

    ReminderEvent() {
    }

    public ReminderEvent(int type, int objectId, long firedAt) {
        this.type = type;
        this.objectId = objectId;
        this.firedAt = firedAt;
    }

    public int getType() {
        return type;
    }

    public int getObjectId() {
        return objectId;
    }

    public long getFiredAt() {
        return firedAt;
    }

    public long getSentInterval() {
        return sentInterval;
    }

    public void setSentInterval(long sentInterval) {
        this.sentInterval = sentInterval;
    }
}
