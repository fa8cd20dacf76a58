/*
 * Places each downloadable's file, named by SimpleNamingRule, in the app's external cache
 * directory.
 */
package com.elberex.downloadable;

import android.content.Context;

import java.io.File;

/**
 * Files in the app's external cache directory.
 */
public class AndroidExternalCacheFilesDirNamingRule extends SimpleNamingRule {

    private final Context context;

    public AndroidExternalCacheFilesDirNamingRule(Context context) {
        this.context = context;
    }

    @Override
    public String getFilenameFromDownloadable(Downloadable downloadable) {
        // The parent rule gives the bare name; this adds the directory path and a separator in
        // front of it.
        return context.getExternalCacheDir().getAbsolutePath() + File.separator + super.getFilenameFromDownloadable(downloadable);
    }
}
