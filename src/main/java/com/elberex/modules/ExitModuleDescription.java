/*
 * Describes the log-out entry of the drawer. It shares ExitModule's id, takes its title from
 * resources through the given context, and always reports zero new materials. getVersion adds the
 * installed version name, formatted into a resource string.
 */
package com.elberex.modules;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elberex.R;
import com.elberex.screens.android.module.AndroidModuleDescription;

/** The log-out entry of the drawer, which also shows the app's version. */
public class ExitModuleDescription implements AndroidModuleDescription {
    /**
     * Used both for string resources and for the package manager that reads the version.
     */
    private final Context context;

    public ExitModuleDescription(Context context) {
        this.context = context;
    }

    @Override
    public int getId() {
        return ExitModule.MODULE_ID;
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.exit_title_framework);
    }

    @Override
    public int getDrawable() {
        return R.drawable.ic_drawer_exit_framework;
    }

    @Override
    public int getNewMaterialsCount() {
        return 0;
    }

    /**
     * Reads the versionName of this app's own package. If the lookup throws or the name is null,
     * the result is an empty string rather than the template with nothing filled in; a name such
     * as "2.4.1" is put into the exit_version_framework template.
     */
    public String getVersion() {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = null;
        }
        return versionName == null ? "" : context.getString(R.string.exit_version_framework, versionName);
    }
}
