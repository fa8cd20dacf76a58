/*
 * Declares what the reminder manager stores: reminder lists kept per integer type, and fired
 * events. DataStore implements it by forwarding each reminder call to a RemindersProvider and each
 * event call to an EventsProvider, with no logic of its own.
 */
package com.elberex.store;

import com.elberex.data.Reminder;
import com.elberex.data.ReminderEvent;
import com.elberex.reminder.db.EventsProvider;
import com.elberex.reminder.db.RemindersProvider;

import java.util.List;

/**
 * What the reminder manager keeps: the reminders of each type and the fired events.
 */
public interface ReminderDataStore {

    void setReminders(int type, List<Reminder> reminders);

    List<Reminder> getReminders(int type);

    void addEvent(ReminderEvent event);

    void updateEvent(ReminderEvent event);

    List<ReminderEvent> getEvents();

    /**
     * Events can be removed by type alone, or by type together with an object id; both overloads
     * pass their arguments straight to EventsProvider.delete.
     */
    void deleteEvents(int type);

    void deleteEvents(int type, int objectId);

    void deleteAllEvents();

    /**
     * The store in the reminders database.
     */
    class DataStore implements ReminderDataStore {

        private final EventsProvider events;
        private final RemindersProvider reminders;

        /**
         * Both providers are passed in, so one database helper can back them both, as the reminder
         * manager test sets them up.
         */
        public DataStore(EventsProvider events, RemindersProvider reminders) {
            this.events = events;
            this.reminders = reminders;
        }

        @Override
        public void setReminders(int type, List<Reminder> list) {
            reminders.set(type, list);
        }

        @Override
        public List<Reminder> getReminders(int type) {
            return reminders.get(type);
        }

        @Override
        public void addEvent(ReminderEvent event) {
            events.add(event);
        }

        @Override
        public void updateEvent(ReminderEvent event) {
            events.update(event);
        }

        @Override
        public List<ReminderEvent> getEvents() {
            return events.getAll();
        }

        @Override
        public void deleteEvents(int type) {
            events.delete(type);
        }

        @Override
        public void deleteEvents(int type, int objectId) {
            events.delete(type, objectId);
        }

        @Override
        public void deleteAllEvents() {
            events.deleteAll();
        }
    }
}
