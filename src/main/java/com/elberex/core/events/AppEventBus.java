package com.elberex.core.events;

public interface AppEventBus {
    void addListener(AppEventListener listener);

    void removeListener(AppEventListener listener);

    /** Calls every listener on the calling thread. */
    void fireEvent(AppEvent event);

    /** Calls every listener later on the main thread. */
    void fireEventOnUiThread(AppEvent event);
}
