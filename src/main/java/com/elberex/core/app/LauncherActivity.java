package com.elberex.core.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * The app's entry from the launcher icon, links and notifications: the application decides where
 * to go, and this activity closes.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApp.getApplication().startAppFromLauncher(this);
    }
}
