package com.elberex.downloadable;

/**
 * Names the local file of a downloadable: the base rule gives the last segment of its URL.
 */
public class SimpleNamingRule {

    public String getFilenameFromDownloadable(Downloadable downloadable) {
        String url = downloadable.getUrl();
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
