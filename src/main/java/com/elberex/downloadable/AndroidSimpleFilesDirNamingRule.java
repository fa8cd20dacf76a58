/*
 * Places each downloadable's file, named by SimpleNamingRule, in the app's internal files
 * directory. DownloadServiceBinder uses it both to download and to delete files.
 */
package com.elberex.downloadable;

import android.content.Context;

import java.io.File;

/**
 * Files in the app's internal files directory.
 */
public class AndroidSimpleFilesDirNamingRule extends SimpleNamingRule {

    private final Context context;

    public AndroidSimpleFilesDirNamingRule(Context context) {
        this.context = context;
    }

    @Override
    public String getFilenameFromDownloadable(Downloadable downloadable) {
        // The path is built again from the context on each call rather than stored.
        return context.getFilesDir().getAbsolutePath() + File.separator + super.getFilenameFromDownloadable(downloadable);
    }
}
