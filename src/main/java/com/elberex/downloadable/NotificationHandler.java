/*
 * Lets each downloadable class shape its own notification. A handler names the class it serves and
 * fills the given builder on creation, on completion and on error.
 */
package com.elberex.downloadable;

import androidx.core.app.NotificationCompat;

/**
 * Fills the download notification for downloadables of one class.
 */
public interface NotificationHandler {

    Class<? extends Downloadable> getDownloadableClass();

    void createNotification(NotificationCompat.Builder builder, Downloadable downloadable);

    void onDownloaded(NotificationCompat.Builder builder, Downloadable downloadable);

    void onDownloadError(NotificationCompat.Builder builder, Downloadable downloadable);
}
