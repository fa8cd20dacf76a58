/*
 * A module with no screens: its lifecycle methods and setArguments do nothing, and its one action
 * is a confirmation dialog. Choosing yes gets the app event bus from the application's assembly
 * and fires CoreEvents.Logout, and other code acts on that event. Choosing no only closes the
 * dialog, because its listener is null.
 */
package com.elberex.modules;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.elberex.R;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.CoreEvents;
import com.elberex.screens.android.app.BaseApplication;

/** The drawer's log-out entry: after the user confirms, the app logs out. */
public class ExitModule implements Module {
    /**
     * ExitModuleDescription returns this id too, so the drawer entry and this module are matched
     * by the same number.
     */
    public static final int MODULE_ID = 43799;

    /**
     * The activity's application must be a BaseApplication; the cast runs only when yes is
     * pressed, so any other application fails at that moment, not when the dialog opens.
     */
    public void showLogoutDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.exit_dialog_title_framework)
                .setMessage(R.string.exit_dialog_text_framework)
                .setPositiveButton(R.string.exit_dialog_yes_framework, (dialog, which) ->
                        ((BaseApplication) activity.getApplication()).getAssembly()
                                .getInstance(AppEventBus.class)
                                .fireEvent(new CoreEvents.Logout()))
                .setNegativeButton(R.string.exit_dialog_no_framework, null)
                .show();
    }

    @Override
    public void build() {
    }

    @Override
    public void setArguments(ModuleArguments arguments) {
    }

    @Override
    public void beforeStart() {
    }

    @Override
    public int getId() {
        return MODULE_ID;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }
}
