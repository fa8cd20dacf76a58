package com.elberex.reminder;

import java.util.List;

/**
 * The server's setting of one reminder type: its name (as ReminderTypes names it), the delays in
 * seconds after the event, and the notification text.
 */
public class ReminderConfig {
    public String type;
    public List<Long> delays;
    public String text;
}
