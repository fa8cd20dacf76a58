package com.elberex.core.events;

/** The shown employee's data changed; my-team screens reload it. */
public class UpdateUserInfo extends AppEvent {
}
