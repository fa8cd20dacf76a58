package com.elberex.event.listener;

import android.view.View;

import com.elberex.R;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.services.Notifier;

/**
 * Tells the user that the device has no room left for what the app was storing.
 */
public class OutOfMemoryListener implements AppEventListener {

    private final View root;

    public OutOfMemoryListener(View root) {
        this.root = root;
    }

    @Override
    public void onEvent(AppEvent event) {
        if (event instanceof CoreEvents.OutOfMemory) {
            Notifier.notify(root, R.string.shell_out_of_memory_text, Notifier.Length.LONG);
        }
    }
}
