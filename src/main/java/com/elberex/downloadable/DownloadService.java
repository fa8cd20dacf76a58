package com.elberex.downloadable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service that keeps the download queue for the app's lifetime.
 */
public class DownloadService extends Service {

    private final DownloadServiceBinder binder = new DownloadServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
