/*
 * Builds the drawer entry (id, title, icon, new-item count) for a given module.
 */
package com.elberex.screens.android.module;

import com.elberex.modules.Module;

public interface ModuleDescriptionFactory {
    AndroidModuleDescription createDescription(Module module);
}
