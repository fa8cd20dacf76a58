/*
 * Declares the framework operations the profile interactor relies on: managing downloads (start,
 * pause, resume, cancel, status, progress, queue lookup and progress listeners), checking
 * connectivity, device age and free storage, refreshing the navigation drawer, reading menu items,
 * and loading images or files.
 */
package com.elberex.profile.utils;

import com.elberex.core.services.DownloadProgressListener;
import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;

import io.reactivex.Single;

/**
 * Contains methods to work with framework.
 */
public interface IProfileInteractorContextService {

    int getActualProgressForDownloadable(Downloadable downloadable);

    void startDownloading(Downloadable downloadable);

    boolean isDownloaded(Downloadable downloadable);

    boolean isOldDevice();

    boolean isConnectedMobile();

    boolean isConnectedWifi();

    boolean isOnline();

    boolean downloadIsPaused();

    Downloadable getLastDownloadable();

    void updateNavigationDrawer();

    String convertImageToBase64(String src);

    /**
     * Unlike convertImageToBase64, which returns its string directly, this returns an RxJava
     * Single, so the string only arrives once a caller subscribes.
     */
    Single<String> loadFile(String src);

    <T extends Downloadable> T getDownloadableFromQueue(int id, String type);

    void pauseDownloading();

    void startDownloading();

    void cancelDownloading(Downloadable downloadable);

    void addDownloadProgressListener(DownloadProgressListener listener);

    void removeDownloadProgressListener(DownloadProgressListener listener);

    DownloadStatus getDownloadStatus(Downloadable downloadable);

    /**
     * The size is a long, so byte counts above the int range can be checked.
     */
    boolean hasFreeSpace(long size);

    String[] getMenuItems();

}
