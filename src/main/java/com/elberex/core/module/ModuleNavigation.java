package com.elberex.core.module;

/**
 * Navigation between the app's modules, as the app provides it to the modules.
 */
public interface ModuleNavigation {
}
