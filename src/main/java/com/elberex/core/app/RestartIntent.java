package com.elberex.core.app;

import android.content.Intent;

/**
 * Starts the app over from its launcher activity, dropping every open screen.
 */
public class RestartIntent extends Intent {

    static final String EXTRA_RESTART = "com.elberex.restart";

    public RestartIntent() {
        super(BaseApp.getApplication(), LauncherActivity.class);
        putExtra(EXTRA_RESTART, true);
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
