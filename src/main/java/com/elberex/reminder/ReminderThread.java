/*
 * Runs the reminder engine on a background thread. The constructor builds a ReminderManager over a
 * data store made from two providers that share one RemindersDbHelper. It then registers a
 * ReminderAppEventListener on the app event bus, wires one ElberexReminderListener to eight
 * reminder types, and registers the two background reminders. run fires the config check and a
 * fresh full sync once; then, every 15 minutes, it lets each module that implements
 * ReminderHandler refresh its reminder data before asking the manager to re-check event status.
 * stopThread ends the loop and unhooks the bus listener, and updateConfigs reloads notification
 * settings and hooks it back.
 */
package com.elberex.reminder;

import android.content.Context;

import com.elberex.ReminderManager;
import com.elberex.core.app.BaseApp;
import com.elberex.core.module.ReminderHandler;
import com.elberex.data.Reminder;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleManager;
import com.elberex.reminder.constants.ReminderTypes;
import com.elberex.reminder.db.EventsProvider;
import com.elberex.reminder.db.RemindersDbHelper;
import com.elberex.reminder.db.RemindersProvider;
import com.elberex.store.ReminderDataStore;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

class ReminderThread extends Thread {

    private final ElberexReminderListener reminderListener;
    private ReminderManager reminderManager;
    /**
     * Written by stopThread from another thread and read by the loop; volatile makes the new value
     * visible without locking.
     */
    private volatile boolean isStopped;
    private final ReminderAppEventListener appEventListener;

    /**
     * If building the store throws SQLException, the stack trace is printed and reminderManager
     * stays null; construction goes on regardless.
     */
    ReminderThread(Context context) {
        try {
            RemindersDbHelper dbHelper = new RemindersDbHelper(context);
            ReminderDataStore.DataStore dataStore
                    = new ReminderDataStore.DataStore(new EventsProvider(dbHelper),
                    new RemindersProvider(dbHelper));
            reminderManager = new ReminderManager(dataStore);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        checkReminderManager();
        appEventListener = new ReminderAppEventListener();
        // The listener joins the bus before its manager and reminder listener are set, so both
        // setters follow right after.
        BaseApp.getApplication().getAppEventBus().addListener(appEventListener);
        appEventListener.setReminderManager(reminderManager);
        reminderListener = new ElberexReminderListener(context, reminderManager);
        appEventListener.setReminderListener(reminderListener);
        addEventListeners(reminderListener);
        registerBackgroundReminders();
    }

    /**
     * Two standing reminders with values 1800 and 3600, one for each background type, each passed
     * as a one-element list.
     */
    private void registerBackgroundReminders() {
        registerSingleReminder(new Reminder(1800L, null),
                ReminderTypes.TYPE_CHECK_NOTIFICATION_CONFIG);
        registerSingleReminder(new Reminder(3600L, null),
                ReminderTypes.TYPE_FULL_SYNC);
    }

    private void registerSingleReminder(Reminder reminder, int type) {
        List<Reminder> reminders = Collections.singletonList(reminder);
        reminderManager.registerReminders(type, reminders);
    }

    /**
     * The same listener receives events for eight types: the three named constants plus the five
     * codes 2221 to 2241 that ReminderTypes.getTypeNameFrom names.
     */
    private void addEventListeners(ElberexReminderListener eventListener) {
        reminderManager.addEventListener(ReminderTypes.TYPE_NOT_USING_APP, eventListener);
        reminderManager.addEventListener(ReminderTypes.TYPE_CHECK_NOTIFICATION_CONFIG, eventListener);
        reminderManager.addEventListener(ReminderTypes.TYPE_FULL_SYNC, eventListener);
        reminderManager.addEventListener(2221, eventListener);
        reminderManager.addEventListener(2222, eventListener);
        reminderManager.addEventListener(2223, eventListener);
        reminderManager.addEventListener(2231, eventListener);
        reminderManager.addEventListener(2241, eventListener);
    }

    /**
     * Throws and catches its own exception, so a missing manager is only logged and callers carry
     * on.
     */
    private void checkReminderManager() {
        try {
            if (reminderManager == null) {
                throw new NullPointerException("reminderManager == null");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * The thread was built without a Runnable, so super.run() does nothing. Before the loop the
     * config check fires once, and the full sync event is deleted and then fired, so the first
     * pass starts with a fresh sync.
     */
    public void run() {
        super.run();
        checkReminderManager();
        reminderManager.fireEvent(ReminderTypes.TYPE_CHECK_NOTIFICATION_CONFIG);
        reminderManager.deleteEvent(ReminderTypes.TYPE_FULL_SYNC);
        reminderManager.fireEvent(ReminderTypes.TYPE_FULL_SYNC);

        while (!isStopped) {
            try {
                // 900000 ms is 15 minutes. An interrupt is only logged, so it cuts one wait short
                // but does not end the loop; only isStopped does, and it is checked after each
                // full pass.
                Thread.sleep(900000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ModuleManager moduleManager = BaseApp.getApplication().getModuleManager();
            // Skips the whole pass, including checkEventsStatus, until the application has a
            // module manager.
            if (moduleManager == null) {
                continue;
            }
            Collection<Module> modules = moduleManager.getModules().values();
            for (Module module : modules) {
                try {
                    if (module instanceof ReminderHandler) {
                        ReminderHandler reminderHandler = (ReminderHandler) module;
                        reminderHandler.attachReminder(reminderManager);
                        reminderHandler.updateLocalDataState();
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException from one module is logged, and the loop moves on to
                    // the next module.
                    e.printStackTrace();
                }
            }
            reminderManager.checkEventsStatus();
        }
    }

    /**
     * The loop sees the flag only after its current sleep and pass, so one more pass may still
     * run.
     */
    public void stopThread() {
        isStopped = true;
        BaseApp.getApplication().getAppEventBus().removeListener(appEventListener);
    }

    /**
     * Re-adds the bus listener that stopThread removes.
     */
    public void updateConfigs() {
        reminderListener.updateNotificationsConfigs();
        BaseApp.getApplication().getAppEventBus().addListener(appEventListener);
    }
}
