/*
 * Flattens a tree of downloadables into its leaves by recursing through inner content, skipping
 * null children.
 */
package com.elberex.downloadable.download;

import com.elberex.downloadable.Downloadable;

import java.util.ArrayList;
import java.util.List;

public final class DownloadableUtils {

    private DownloadableUtils() {
    }

    /**
     * The leaves under a downloadable (itself when it has no inner content), in depth-first order.
     */
    public static List<Downloadable> collectDownloadables(Downloadable downloadable) {
        List<Downloadable> result = new ArrayList<>();
        collect(downloadable, result);
        return result;
    }

    private static void collect(Downloadable downloadable, List<Downloadable> result) {
        List<Downloadable> inner = downloadable.getInnerContent();
        // A null or empty inner list makes the item a leaf; e.g. a group of two files yields those
        // two files, not the group.
        if (inner == null || inner.isEmpty()) {
            result.add(downloadable);
            return;
        }
        for (Downloadable item : inner) {
            // A group whose children are all null contributes nothing to the result.
            if (item != null) collect(item, result);
        }
    }
}
