/*
 * Shows a non-cancelable dialog on a company-disabled event; its OK fires a logout event on the
 * application's event bus.
 */
package com.elberex.event.listener;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.elberex.R;
import com.elberex.core.app.BaseApp;
import com.elberex.core.events.AppEvent;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;

/**
 * Tells the user that their company is disabled, then logs out.
 */
public class CompanyDisabledListener implements AppEventListener {

    private final Activity activity;
    private AlertDialog dialog;

    public CompanyDisabledListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(AppEvent event) {
        // A dialog still showing blocks a second one, so repeated events produce one dialog.
        if (event instanceof CoreEvents.CompanyDisabled && (dialog == null || !dialog.isShowing())) {
            // Without cancel the dialog closes only through OK, so closing it always fires Logout.
            dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.shell_company_disabled_title)
                .setMessage(R.string.shell_company_disabled_text)
                .setCancelable(false)
                .setPositiveButton(R.string.shell_ok, (d, which) ->
                    BaseApp.getApplication().getAppEventBus().fireEvent(new CoreEvents.Logout()))
                .show();
        }
    }
}
