package com.elberex.screens.assembly;

import com.elberex.feather.Injector;

/** The app's single dependency graph; the container added first keeps a key provided twice. */
public class Assembly {
    private final Injector injector = new Injector();

    public <T> T getInstance(Class<T> type) {
        return injector.instance(type);
    }

    public void addDependencyContainer(DependencyContainer container) {
        injector.addContainer(container);
    }
}
