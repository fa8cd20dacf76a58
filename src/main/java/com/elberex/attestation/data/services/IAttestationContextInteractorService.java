package com.elberex.attestation.data.services;

import com.elberex.downloadable.DownloadStatus;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.ProgressListener;

/**
 * The device side of the attestation: the network state and the download of question pictures.
 */
public interface IAttestationContextInteractorService {

    boolean isOnline();

    DownloadStatus getDownloadStatus(Downloadable downloadable);

    int getProgress(Downloadable downloadable);

    void download(Downloadable downloadable);

    /**
     * Stops a download in progress or deletes downloaded files.
     */
    void remove(Downloadable downloadable);

    void registerProgressListener(ProgressListener listener);

    void unregisterProgressListener(ProgressListener listener);
}
