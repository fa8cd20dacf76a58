/*
 * Runs an action only after warning the user about mobile data use, when configuration asks for
 * that warning. If the device is on mobile data and the "internet_connection_warning" setting is
 * "true", an alert is shown and its OK button runs the given listener. Otherwise the listener runs
 * at once, as if OK had been pressed.
 */
package com.elberex.core.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.elberex.core.R;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.network.NetworkStateProvider;

import javax.inject.Inject;

public class NetworkDialogWrapper {

    private final ConfigurationManager configurationManager;
    private final NetworkStateProvider networkStateProvider;

    @Inject
    public NetworkDialogWrapper(ConfigurationManager configurationManager, NetworkStateProvider networkStateProvider) {
        this.configurationManager = configurationManager;
        this.networkStateProvider = networkStateProvider;
    }

    public void showNetworkDialog(Context context, @StringRes int messageRes, DialogInterface.OnClickListener listener) {
        // Boolean.parseBoolean returns false for a null or missing setting and for anything other
        // than "true" (any case), so the warning is off by default.
        final boolean internetConnectionWarning = Boolean.parseBoolean(configurationManager.getSettings().get("internet_connection_warning"));
        if (networkStateProvider.isConnectedMobile() && internetConnectionWarning) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.common_3g_connection_limit_alert_title);
            builder.setMessage(messageRes);
            builder.setPositiveButton(android.R.string.ok, listener);
            // Cancel closes the dialog without calling the listener, so the action never runs.
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        } else {
            // The listener gets a null dialog here, so it must not use its DialogInterface
            // argument. It must check only the button value.
            listener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
