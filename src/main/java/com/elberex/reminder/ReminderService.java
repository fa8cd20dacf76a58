package com.elberex.reminder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the reminder thread while the user is signed in; logout stops it.
 */
public class ReminderService extends Service {

    private ReminderThread thread;

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new ReminderThread(this);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Each start fetches the reminder settings from the server.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        thread.updateConfigs();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        thread.stopThread();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
