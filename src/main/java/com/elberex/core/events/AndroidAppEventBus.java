/*
 * Keeps a synchronized list of listeners and passes each event to all of them. fireEvent copies
 * the list under the lock and calls listeners outside it, so a listener may add or remove
 * listeners during a dispatch without a ConcurrentModificationException. fireEventOnUiThread posts
 * that same dispatch to the main looper.
 */
package com.elberex.core.events;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The app's event bus; listeners may add or remove listeners while an event is dispatched. */
@Singleton
public class AndroidAppEventBus implements AppEventBus {
    private final List<AppEventListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Inject
    public AndroidAppEventBus() {
    }

    @Override
    public synchronized void addListener(AppEventListener listener) {
        // Adding a listener equal to one already present does nothing, so it is called once per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(AppEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void fireEvent(AppEvent event) {
        final List<AppEventListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (AppEventListener listener : copy) {
            listener.onEvent(event);
        }
    }

    @Override
    public void fireEventOnUiThread(final AppEvent event) {
        handler.post(() -> fireEvent(event));
    }
}
