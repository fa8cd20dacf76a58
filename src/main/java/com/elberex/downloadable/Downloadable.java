package com.elberex.downloadable;

import java.util.List;

/**
 * Something that can be downloaded: a file with a URL, or a group of inner downloadables. Tables keep it serialized.
 */
public interface Downloadable extends java.io.Serializable {

    int getId();

    String getType();

    long getSize();

    String getUrl();

    List<Downloadable> getInnerContent();

    /**
     * Whether this item's size counts when a group sums the sizes of its content.
     */
    default boolean neededForSizeCalculation() {
        return true;
    }
}
