/*
 * Receives each event fired on a bus it was added to.
 */
package com.elberex.core.events;

public interface AppEventListener {
    void onEvent(AppEvent event);
}
