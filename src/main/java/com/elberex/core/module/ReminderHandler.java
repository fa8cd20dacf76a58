package com.elberex.core.module;

import com.elberex.ReminderManager;

/**
 * A module that fires reminder events about its own data; the reminder thread calls it every round.
 */
public interface ReminderHandler {

    void attachReminder(ReminderManager reminderManager);

    void updateLocalDataState();
}
