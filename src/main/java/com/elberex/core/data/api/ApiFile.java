package com.elberex.core.data.api;

import java.io.Serializable;

/**
 * A file on the server: its url, size in bytes and the name it was uploaded with.
 */
public class ApiFile implements Serializable {

    public String url;
    public long size;
    public String name;

    public ApiFile() {
    }

    public ApiFile(String url, long size) {
        this.url = url;
        this.size = size;
    }

    /**
     * The last segment of the url path, without the query.
     */
    public String getFileName() {
        if (url == null) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public boolean isEmpty() {
        return url == null || url.isEmpty();
    }

    public static boolean isEmpty(ApiFile file) {
        return file == null || file.isEmpty();
    }
}
