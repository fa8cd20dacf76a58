package com.elberex.downloadable;

/**
 * Events of the download queue, delivered on the main thread.
 */
public interface ProgressListener {

    void onStart(Downloadable downloadable);

    void onComplete(Downloadable downloadable);

    void onStop(Downloadable downloadable);

    void onProgress(Downloadable downloadable, int progress);

    void onRemove(Downloadable downloadable);

    void onError(Downloadable downloadable, Throwable error);
}
