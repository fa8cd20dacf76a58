/*
 * An application base that lets subclasses supply the assembly, module manager and module
 * description factory. It also holds the provider of the container activity in front.
 */
package com.elberex.screens.android.app;

import android.app.Application;

import com.elberex.modules.ModuleManager;
import com.elberex.screens.android.module.ModuleDescriptionFactory;
import com.elberex.screens.assembly.Assembly;

/** An application made of modules shown in container activities. */
public abstract class BaseApplication extends Application {
    /**
     * One provider per application, shared by every container activity that registers itself
     * there.
     */
    private final ContainerActivityProvider containerActivityProvider = new ContainerActivityProvider();

    public ContainerActivityProvider getContainerActivityProvider() {
        return containerActivityProvider;
    }

    public abstract Assembly getAssembly();

    public abstract ModuleManager getModuleManager();

    public abstract ModuleDescriptionFactory getModuleDescriptionFactory();
}
