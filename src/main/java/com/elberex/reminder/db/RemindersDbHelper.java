/*
 * Opens the "reminders.db" SQLite file through ORMLite and creates one table for Reminder and one
 * for ReminderEvent. The two providers get their connection source from this helper.
 */
package com.elberex.reminder.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elberex.data.Reminder;
import com.elberex.data.ReminderEvent;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The reminders database: the reminders of each type and the fired events.
 */
public class RemindersDbHelper extends OrmLiteSqliteOpenHelper {

    private static final String NAME = "reminders.db";
    /**
     * Raising this number makes an existing install run onUpgrade, which wipes both tables.
     */
    private static final int VERSION = 1;

    public RemindersDbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Reminder.class);
            TableUtils.createTable(connectionSource, ReminderEvent.class);
        } catch (SQLException e) {
            // A failed table creation is rethrown unchecked, so the database is not opened half
            // built.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors, so dropping a table that is missing does not stop the
            // upgrade. Both tables are dropped and created anew, so every stored reminder and
            // event is lost on any version change.
            TableUtils.dropTable(connectionSource, Reminder.class, true);
            TableUtils.dropTable(connectionSource, ReminderEvent.class, true);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        onCreate(database, connectionSource);
    }
}
