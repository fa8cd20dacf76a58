/*
 * Base for screen modules: the constructor points the router back at this module and registers the
 * module's event listeners on the shared event bus. It also keeps a counter of new materials that
 * subclasses fill through a recalculation hook. Resume and pause are forwarded to the router so
 * the current screen learns it was shown or hidden. Because getModuleEventListener runs inside the
 * constructor, an override runs before the subclass's own fields are initialized.
 */
package com.elberex.core.module;

import com.elberex.core.app.BaseApp;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.services.ModuleAvailabilityProvider;
import com.elberex.core.services.isnew.NewMaterialCounterProvider;
import com.elberex.modules.ModuleArguments;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.routing.RouterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base abstract class of Elberex Application module
 *
 * @param <ROUTER> module router implementation
 * @param <ARGS>   module arguments implementation
 */

public abstract class ElberexModule<ROUTER extends RouterWrapper, ARGS extends ModuleArguments>
        extends ScreenModule<ROUTER, ARGS> {

    /**
     * Kept public next to the copy passed to the superclass, so callers can reach the module's
     * dependency container directly.
     */
    public final Assembly assembly;
    protected final AppEventBus eventBus;
    protected final NewMaterialCounterProvider newMaterialCounterProvider;
    protected final List<AppEventListener> moduleEventListeners;

    /**
     * Constructor
     *
     * @param router      module router
     * @param assembly    assembly
     * @param eventBus    global event bus
     */
    public ElberexModule(
            ROUTER router,
            Assembly assembly,
            AppEventBus eventBus
    ) {
        super(router, assembly);
        this.assembly = assembly;
        this.eventBus = eventBus;

        router.setModule(this);
        moduleEventListeners = getModuleEventListener();
        for (AppEventListener listener : moduleEventListeners) {
            // Listeners are added once per module instance, and only the listener list built here
            // is registered.
            eventBus.addListener(listener);
        }
        this.newMaterialCounterProvider = new NewMaterialCounterProvider();
    }

    /**
     * Check if module is available
     */
    @Override
    public void beforeStart() {
        // The provider comes from the application-wide assembly, not the module's own assembly.
        final ModuleAvailabilityProvider availabilityProvider =
                BaseApp.getApplication().getAssembly().getInstance(ModuleAvailabilityProvider.class);
        if (!availabilityProvider.isModuleAvailable(this)) {
            // Only the restart event is fired; beforeStart itself still returns normally.
            eventBus.fireEventOnUiThread(new CoreEvents.RestartNeeded());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume so the module is resumed before the current screen is told it
        // is shown.
        getRouter().callShowedOnCurrentScreen();
    }

    @Override
    public void onPause(){
        super.onPause();
        getRouter().callHidedOnCurrentScreen();
    }

    protected List<AppEventListener> getModuleEventListener() {
        final List<AppEventListener> eventListeners = new ArrayList<>();
        eventListeners.add(new NewMaterialChangedListener(this));
        return eventListeners;
    }

    /**
     * The counter is set before UpdateDrawer is fired, so anything reacting to that event can
     * already read the new count.
     */
    public final void refreshNewMaterialsCount() {

        final int newMaterialsCount = recalculateNewMaterialsCount();
        newMaterialCounterProvider.set(newMaterialsCount);

        eventBus.fireEventOnUiThread(new CoreEvents.UpdateDrawer());
    }

    public NewMaterialCounterProvider getNewMaterialCounterProvider() {
        return newMaterialCounterProvider;
    }

    /**
     * The default is 0; subclasses override it to report their own count.
     */
    protected int recalculateNewMaterialsCount() {
        return 0;
    }
}
