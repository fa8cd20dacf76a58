package com.elberex.screens.android.module;

import com.elberex.modules.Module;
import com.elberex.modules.ModuleArguments;
import com.elberex.modules.ModuleManager;
import com.elberex.screens.android.app.activity.ContainerActivity;

/**
 * A module that owns a container activity and lists the modules shown in its drawer. Starting it
 * opens its activity, which then starts the first module.
 */
public abstract class AndroidContainerModule<ARGS extends ModuleArguments> implements Module {
    private ARGS arguments;

    public ARGS getArguments() {
        return arguments;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setArguments(ModuleArguments arguments) {
        this.arguments = (ARGS) arguments;
    }

    public abstract Class<? extends ContainerActivity> getContainerActivityClass();

    /** Ids of the modules in the drawer, in order. */
    public abstract int[] getModules();

    public abstract int getStartModuleId();

    public void startFirstModule(ModuleManager moduleManager) {
        moduleManager.forwardModule(getStartModuleId());
    }
}
