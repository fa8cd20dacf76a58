/*
 * Builds an absolute path under the public Downloads directory: a folder with the app's label,
 * then the last URL segment that the base rule gives.
 */
package com.elberex.downloadable.download;

import android.content.Context;
import android.os.Environment;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.SimpleNamingRule;

import java.io.File;

/**
 * Files in the public Downloads directory, in a folder named after the app.
 */
public class DownloadsDirectoryNamingRule extends SimpleNamingRule {

    private final Context context;

    public DownloadsDirectoryNamingRule(Context context) {
        this.context = context;
    }

    @Override
    public String getFilenameFromDownloadable(Downloadable downloadable) {
        // The label is read as a string resource, so labelRes must name one; e.g. label "App" and
        // URL .../a.pdf give Downloads/App/a.pdf.
        String appName = context.getString(context.getApplicationInfo().labelRes);
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            + File.separator + appName + File.separator + super.getFilenameFromDownloadable(downloadable);
    }
}
