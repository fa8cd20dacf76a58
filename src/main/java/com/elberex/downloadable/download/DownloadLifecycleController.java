package com.elberex.downloadable.download;

import com.elberex.downloadable.Downloadable;

import java.io.File;

/**
 * Decides whether a file already on disk is still the actual content of a downloadable, or must be
 * downloaded again.
 */
public interface DownloadLifecycleController {

    boolean isActual(Downloadable downloadable, File file);

    /**
     * A file once downloaded stays actual.
     */
    class AlwaysActual implements DownloadLifecycleController {
        @Override
        public boolean isActual(Downloadable downloadable, File file) {
            return true;
        }
    }
}
