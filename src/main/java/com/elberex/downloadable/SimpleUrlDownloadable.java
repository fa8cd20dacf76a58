/*
 * A leaf downloadable of type "url" whose id is the hash code of its URL, so two instances with
 * the same URL share an id.
 */
package com.elberex.downloadable;

import java.util.Collections;
import java.util.List;

/**
 * A single file given by its URL.
 */
public class SimpleUrlDownloadable implements Downloadable {

    private final String url;
    private final long expectedSize;

    public SimpleUrlDownloadable(String url) {
        // Without an expected size the size is 0, so it adds nothing when a group sums sizes.
        this(url, 0);
    }

    public SimpleUrlDownloadable(String url, long expectedSize) {
        this.url = url;
        this.expectedSize = expectedSize;
    }

    @Override
    public int getId() {
        return url.hashCode();
    }

    @Override
    public String getType() {
        return "url";
    }

    @Override
    public long getSize() {
        return expectedSize;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public List<Downloadable> getInnerContent() {
        // No inner content, so collectDownloadables returns this item itself.
        return Collections.emptyList();
    }
}
