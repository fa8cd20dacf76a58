/*
 * Reacts only to maintenance events, building a dialog with a title, a text and an OK that just
 * dismisses it.
 */
package com.elberex.event.listener;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.elberex.R;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;

/**
 * Tells the user that the server is under maintenance; one dialog however many requests failed.
 */
public class MaintenanceListener implements AppEventListener {

    private final Activity activity;
    private AlertDialog dialog;

    public MaintenanceListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(AppEvent event) {
        // The showing check keeps repeats from stacking; once dismissed, the next event opens a
        // new dialog.
        if (event instanceof CoreEvents.Maintenance && (dialog == null || !dialog.isShowing())) {
            // This dialog is cancelable and its OK has no action.
            dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.shell_maintenance_title)
                .setMessage(R.string.shell_maintenance_text)
                .setPositiveButton(R.string.shell_ok, null)
                .show();
        }
    }
}
