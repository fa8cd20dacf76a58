/*
 * Describes the debug module's drawer entry. It has a fixed id, a literal title not taken from
 * resources, its own icon and a new-materials count that is always zero.
 */
package com.elberex.modules;

import com.elberex.R;
import com.elberex.screens.android.module.AndroidModuleDescription;

/** The drawer entry of the debug module. */
public class DebugModuleDescription implements AndroidModuleDescription {

    @Override
    public int getId() {
        return 48372;
    }

    @Override
    public String getTitle() {
        return "Debug";
    }

    @Override
    public int getDrawable() {
        return R.drawable.ic_drawer_debug_framework;
    }

    @Override
    public int getNewMaterialsCount() {
        return 0;
    }
}
