/*
 * Stores and removes reminder events in the reminders database through an ORMLite DAO built on the
 * helper's connection source. The DAO is wrapped in a RuntimeExceptionDao, so database errors from
 * most methods surface as unchecked exceptions. Events are added and updated one at a time, and
 * removed by type, by type and object id, or all at once.
 */
package com.elberex.reminder.db;

import com.elberex.data.ReminderEvent;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class EventsProvider {

    private final RuntimeExceptionDao<ReminderEvent, Long> dao;

    public EventsProvider(RemindersDbHelper helper) throws SQLException {
        // The checked SQLException from creating the DAO still reaches the caller of this
        // constructor.
        dao = new RuntimeExceptionDao<>(DaoManager.createDao(helper.getConnectionSource(), ReminderEvent.class));
    }

    public void add(ReminderEvent event) {
        dao.create(event);
    }

    public void update(ReminderEvent event) {
        dao.update(event);
    }

    public List<ReminderEvent> getAll() {
        return dao.queryForAll();
    }

    public void delete(int type) {
        // This loads every event of the type and then deletes that loaded collection, which takes
        // two steps.
        dao.delete(dao.queryForEq(ReminderEvent.TYPE, type));
    }

    public void delete(int type, int objectId) {
        try {
            DeleteBuilder<ReminderEvent, Long> builder = dao.deleteBuilder();
            // One DELETE statement matches both columns. An event is removed only when its type
            // and its object id both match.
            builder.where().eq(ReminderEvent.TYPE, type).and().eq(ReminderEvent.OBJECT_ID, objectId);
            builder.delete();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This loads the whole table and then deletes what was loaded.
     */
    public void deleteAll() {
        dao.delete(dao.queryForAll());
    }
}
