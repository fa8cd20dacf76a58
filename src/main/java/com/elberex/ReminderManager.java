package com.elberex;

import com.elberex.data.Reminder;
import com.elberex.data.ReminderEvent;
import com.elberex.store.ReminderDataStore;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps fired events and the reminders registered for their types. checkEventsStatus tells the
 * listeners of a type about each reminder that came due since the last check, once an event.
 */
public class ReminderManager {

    public interface EventListener {
        void onReminder(int type, int objectId, Reminder reminder);
    }

    private final ReminderDataStore store;
    private final Map<Integer, List<EventListener>> listeners = new ConcurrentHashMap<>();

    public ReminderManager(ReminderDataStore store) {
        this.store = store;
    }

    public void registerReminders(int type, List<Reminder> reminders) {
        store.setReminders(type, reminders);
    }

    public void addEventListener(int type, EventListener listener) {
        listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public synchronized void fireEvent(int type) {
        store.addEvent(new ReminderEvent(type, 0, System.currentTimeMillis()));
    }

    /**
     * Fires the event of an object, unless one of its type stands already.
     */
    public synchronized void fireEvent(int type, int objectId) {
        for (ReminderEvent event : store.getEvents()) {
            if (event.getType() == type && event.getObjectId() == objectId) return;
        }
        store.addEvent(new ReminderEvent(type, objectId, System.currentTimeMillis()));
    }

    public synchronized void deleteEvent(int type) {
        store.deleteEvents(type);
    }

    public synchronized void deleteEvent(int type, int objectId) {
        store.deleteEvents(type, objectId);
    }

    public synchronized void deleteAll() {
        store.deleteAllEvents();
    }

    /**
     * Of the reminders that came due for an event, only the latest is sent; the earlier ones are
     * then passed.
     */
    public synchronized void checkEventsStatus() {
        long now = System.currentTimeMillis();
        for (ReminderEvent event : store.getEvents()) {
            Reminder due = null;
            for (Reminder reminder : store.getReminders(event.getType())) {
                if (reminder.getInterval() > event.getSentInterval() && event.getFiredAt() + reminder.getInterval() * 1000 <= now) {
                    due = reminder;
                }
            }
            if (due == null) continue;
            event.setSentInterval(due.getInterval());
            store.updateEvent(event);
            for (EventListener listener : listeners.getOrDefault(event.getType(), List.of())) {
                listener.onReminder(event.getType(), event.getObjectId(), due);
            }
        }
    }
}
