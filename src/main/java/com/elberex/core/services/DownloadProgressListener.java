/*
 * Redeclares six ProgressListener callbacks, each taking the Downloadable it is about: start,
 * progress with an int value, complete, error with its cause, stop and remove.
 */
package com.elberex.core.services;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.ProgressListener;

/**
 * Progress of the download service, as screens listen to it.
 */
public interface DownloadProgressListener extends ProgressListener {

    @Override
    void onStart(Downloadable downloadable);

    @Override
    void onProgress(Downloadable downloadable, int progress);

    @Override
    void onComplete(Downloadable downloadable);

    @Override
    void onError(Downloadable downloadable, Throwable error);

    @Override
    void onStop(Downloadable downloadable);

    @Override
    void onRemove(Downloadable downloadable);
}
