package com.elberex.core.events;

/** Base of the events passed on the app's event bus. */
public class AppEvent {
}
