/*
 * Device and download operations the auth screens use: network and install checks, the module
 * sync, the update package download with its listeners, and the state of that file. The splash
 * interactor starts the sync through it, and the update presenter drives the package download and
 * install through it.
 */
package com.elberex.authorization.services;

import com.elberex.authorization.screens.update.UpdateFileState;
import com.elberex.core.services.DownloadProgressListener;
import com.elberex.core.services.synchronization.SyncProgressListener;

public interface AuthContextInteractorService {

    boolean checkAvailableApp(String packageName);

    boolean isOnline();

    boolean isConnectedWifi();

    boolean canInstallApp();

    void makeUpdate(SyncProgressListener progressListener);

    void update(String url, long size);

    void registerDownloadProgressListener(DownloadProgressListener downloadProgressListener);

    void unregisterDownloadProgressListener(DownloadProgressListener downloadProgressListener);

    boolean isRootEnabled();

    boolean isApplicationRestartNeeded();

    UpdateFileState getUpdateFileState(String fileUrl, long fileSize);
}
