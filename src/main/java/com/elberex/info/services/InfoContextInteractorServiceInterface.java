/*
 * Contract the info screens use for connectivity, storage checks, download control and file
 * access, implemented by InfoContextInteractorService. downloadCategory enqueues or resumes an
 * item, while pauseDownloading and startDownload take no item and act on the queue as a whole.
 * Progress arrives through registered DownloadProgressListeners, and loadFile emits a local path
 * for a remote file.
 */
package com.elberex.info.services;

import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;
import com.elberex.info.data.local.InfoCategory;

import io.reactivex.Single;

public interface InfoContextInteractorServiceInterface {

    boolean isOnline();
    boolean hasFreeSpace(long requiredSpace);
    boolean isDownloaded(String url, long size);
    boolean isDownloadablePaused();

    void downloadCategory(Downloadable downloadable);
    void pauseDownloading();
    void startDownload();
    void cancelDownloading(Downloadable downloadable);

    String getScreenshotsFolder();
    InfoCategory getFavoritesCategory();
    InfoCategory getScreenshotCategory();
    Downloadable getLastDownloadable();

    DownloadStatus getDownloadStatus(Downloadable downloadable);
    int getActualProgressForDownloadable(Downloadable downloadable);

    Single<String> loadFile(final String url, long size);

    void addDownloadProgressListener(DownloadProgressListener progressListener);
    void removeDownloadProgressListener(DownloadProgressListener progressListener);

    void checkFileBeforeRemove(String filepath);

}
