package com.elberex.core.module;

import com.elberex.core.services.reminder.ReminderParams;

/**
 * A module that tells the link and title of one of its objects, for a notification about it.
 */
public interface ReminderParamsProvider {

    /**
     * type is new_interactive, new_info, new_training, program, new_test or new_interview; null when
     * the module has no such object.
     */
    ReminderParams getObjectForType(String type, int id);
}
