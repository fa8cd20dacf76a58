/*
 * Drives the reminder manager over the database-backed store, with four reminders for one type
 * registered out of delay order. After the event fires, each check sends only the reminders newly
 * due. When several came due since the last check, only the latest is sent: once two seconds have
 * passed, the two-second reminder goes out and the one-second one never does.
 */
package com.elberex;

import static org.junit.Assert.assertEquals;

import com.elberex.data.Reminder;
import com.elberex.reminder.db.EventsProvider;
import com.elberex.reminder.db.RemindersDbHelper;
import com.elberex.reminder.db.RemindersProvider;
import com.elberex.store.ReminderDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReminderManagerTest {

    @Test
    public void eachFiredEventGetsItsLatestDueReminderOnce() throws Exception {
        RemindersDbHelper db = new RemindersDbHelper(RuntimeEnvironment.getApplication());
        ReminderManager manager = new ReminderManager(new ReminderDataStore.DataStore(new EventsProvider(db), new RemindersProvider(db)));
        List<String> sent = new ArrayList<>();
        manager.registerReminders(2210, Arrays.asList(new Reminder(2L, "two seconds"), new Reminder(0L, "at once"),
            new Reminder(1L, "a second"), new Reminder(3600L, "an hour")));
        manager.addEventListener(2210, (type, objectId, reminder) -> sent.add(reminder.getMessage()));

        manager.checkEventsStatus();
        assertEquals(List.of(), sent);

        manager.fireEvent(2210);
        manager.checkEventsStatus();
        // A repeated check sends nothing more: the one-second reminder is not due yet, and the
        // immediate one has already gone out.
        manager.checkEventsStatus();
        assertEquals(List.of("at once"), sent);

        Thread.sleep(2100);
        manager.checkEventsStatus();
        assertEquals(List.of("at once", "two seconds"), sent);

        // After deletion the check sends nothing, though the event still had a reminder left.
        manager.deleteEvent(2210);
        manager.checkEventsStatus();
        assertEquals(2, sent.size());
    }
}
