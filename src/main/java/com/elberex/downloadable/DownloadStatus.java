/*
 * Possible states of a downloadable's download, from none to downloaded.
 */
package com.elberex.downloadable;

public enum DownloadStatus {
    NONE, IN_QUEUE, DOWNLOADING, PAUSED, DOWNLOADED
}
