package com.elberex.core.services.synchronization;

import com.elberex.downloadable.Downloadable;

/**
 * Progress of CoreSynchronizationService. onProgress gives the part of the whole sync done so far,
 * in percent, with the file being loaded (null while module data is synced).
 */
public interface SyncProgressListener {

    void onProgress(Downloadable downloadable, int progress);

    void onError(Downloadable downloadable, Throwable error);

    void onComplete(Downloadable downloadable);

    void onEndUpdate();
}
