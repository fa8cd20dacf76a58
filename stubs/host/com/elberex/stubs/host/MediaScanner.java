/*
 * Stand-in for the device's media scanner (the host's part): a file handed to MediaScannerConnection.scanFile is
 * scanned on the scanner's own thread, which then calls the app back with the file and its address in the media store.
 */
package com.elberex.stubs.host;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.atomic.AtomicLong;

@Implements(MediaScannerConnection.class)
public class MediaScanner {

    private static final AtomicLong scanned = new AtomicLong();

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
        new Thread(() -> {
            for (String path : paths) {
                long id = scanned.incrementAndGet();
                if (callback != null) callback.onScanCompleted(path, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id));
            }
        }, "MediaScanner").start();
    }
}
