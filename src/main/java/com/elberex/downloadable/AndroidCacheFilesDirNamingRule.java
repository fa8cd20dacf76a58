package com.elberex.downloadable;

import android.content.Context;

import java.io.File;

/**
 * One fixed file name in the app's cache directory, whatever the downloadable.
 */
public class AndroidCacheFilesDirNamingRule extends SimpleNamingRule {

    private final Context context;
    private final String fileName;

    public AndroidCacheFilesDirNamingRule(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    public String getFilenameFromDownloadable(Downloadable downloadable) {
        return context.getCacheDir().getAbsolutePath() + File.separator + fileName;
    }
}
