package com.elberex.event.listener;

import android.app.Activity;

import com.elberex.core.app.RestartIntent;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;

/**
 * Starts the app over from the launcher when the server or a module asks for it.
 */
public class RestartListener implements AppEventListener {

    private final Activity activity;

    public RestartListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(AppEvent event) {
        if (event instanceof CoreEvents.RestartNeeded && !activity.isFinishing()) {
            activity.finish();
            activity.startActivity(new RestartIntent());
        }
    }
}
