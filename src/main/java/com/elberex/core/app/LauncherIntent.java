package com.elberex.core.app;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens a link inside the app through its launcher activity, from anywhere (notifications too).
 */
public class LauncherIntent extends Intent {

    public LauncherIntent(String url) {
        super(Intent.ACTION_VIEW, url == null ? null : Uri.parse(url), BaseApp.getApplication(), LauncherActivity.class);
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
