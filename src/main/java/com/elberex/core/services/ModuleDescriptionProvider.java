package com.elberex.core.services;

import com.elberex.core.module.ElberexModuleDescription;

/**
 * The description (title, icon) of a module by its configuration key.
 */
public interface ModuleDescriptionProvider {

    ElberexModuleDescription getModuleDescription(String key);
}
