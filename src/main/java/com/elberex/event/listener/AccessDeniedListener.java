/*
 * Maps three access-related events to a message and shows it in a non-cancelable dialog whose OK
 * runs the activity's back handling. Events of any other type are ignored.
 */
package com.elberex.event.listener;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.elberex.R;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;

/**
 * Tells a user who may not see a manager's section why, and takes them back out of it.
 */
public class AccessDeniedListener implements AppEventListener {

    private final Activity activity;
    private AlertDialog dialog;

    public AccessDeniedListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(AppEvent event) {
        // Each of the three event types picks its own string; any other event returns before the
        // dialog is touched.
        int message;
        if (event instanceof CoreEvents.ManagerAccessDenied) {
            message = R.string.shell_access_denied_text;
        } else if (event instanceof CoreEvents.UserIsNotManager) {
            message = R.string.shell_not_manager_text;
        } else if (event instanceof CoreEvents.ManagerDoesNotHaveInferior) {
            message = R.string.shell_no_inferiors_text;
        } else {
            return;
        }
        // While a dialog is showing, later events are dropped, so the first message stays even if
        // a different event arrives.
        if (dialog != null && dialog.isShowing()) return;
        // Not cancelable, so OK is the only way to close it, and it always goes back.
        dialog = new AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.shell_ok, (d, which) -> activity.onBackPressed())
            .show();
    }
}
