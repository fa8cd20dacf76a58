/*
 * Lifecycle contract for navigable modules: an id, arguments, and hooks run around navigation.
 */
package com.elberex.modules;

public interface Module {
    void build();

    void setArguments(ModuleArguments arguments);

    void beforeStart();

    int getId();

    void onPause();

    void onResume();
}
