/*
 * Keeps the reminders of each type in the reminders database. set replaces a type's whole list in
 * one batch, and get reads it back ordered by the "interval" column, smallest first.
 */
package com.elberex.reminder.db;

import com.elberex.data.Reminder;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.List;

public class RemindersProvider {

    private final RuntimeExceptionDao<Reminder, Long> dao;

    public RemindersProvider(RemindersDbHelper helper) throws SQLException {
        dao = new RuntimeExceptionDao<>(DaoManager.createDao(helper.getConnectionSource(), Reminder.class));
    }

    /**
     * Replaces the reminders of the type.
     */
    public void set(int type, List<Reminder> reminders) {
        // The delete and the inserts run as one batch task. An empty list simply clears the type.
        dao.callBatchTasks(() -> {
            dao.delete(get(type));
            for (Reminder reminder : reminders) {
                // This overwrites the type on the caller's own objects, so the stored rows always
                // carry the type they were saved under.
                reminder.setType(type);
                dao.create(reminder);
            }
            return null;
        });
    }

    /**
     * The reminders of the type, the soonest first.
     */
    public List<Reminder> get(int type) {
        try {
            // The column names are given as raw strings, so they must match the Reminder table's
            // column names.
            return dao.queryBuilder().orderBy("interval", true).where().eq("type", type).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
