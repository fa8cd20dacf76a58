/*
 * Registers each module once at construction, calling build on it, and then drives every start
 * through one private method. forwardModule pushes a module and replaceModule swaps out the top
 * one; both go to start. start sets the arguments, gives a screen module its main screen when its
 * stack is empty, updates the router, and shows the module in the container activity if one
 * exists. A container module skips all of that: it becomes the only root and opens its own
 * activity in a fresh task.
 */
package com.elberex.modules;

import android.content.Intent;

import com.elberex.router.Router;
import com.elberex.screens.ScreenModule;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.module.AndroidContainerModule;
import com.elberex.screens.routing.RouterWrapper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's modules by id and the stack of started modules. A screen module is shown in the
 * container activity in front; a container module opens its own activity and starts the stack anew.
 */
@SuppressWarnings("rawtypes")
public class ModuleManager {
    private final BaseApplication application;
    private final Map<Integer, Module> modules = new LinkedHashMap<>();
    private final Router<Module> router = new Router<>();

    /**
     * Null entries are skipped. A later module with an id already present replaces the earlier one
     * in the map, but it keeps the earlier one's place in the iteration order, and build has been
     * called on both.
     */
    public ModuleManager(BaseApplication application, List<Module> moduleList) {
        this.application = application;
        for (Module module : moduleList) {
            if (module != null) {
                modules.put(module.getId(), module);
                module.build();
            }
        }
        router.addOperator(new ModuleNavigationOperator());
    }

    public Map<Integer, Module> getModules() {
        return modules;
    }

    public Router<Module> getRouter() {
        return router;
    }

    public void forwardModule(int id) {
        forwardModule(id, null);
    }

    public void forwardModule(int id, ModuleArguments arguments) {
        start(id, arguments, false);
    }

    public void replaceModule(int id) {
        replaceModule(id, null);
    }

    public void replaceModule(int id, ModuleArguments arguments) {
        start(id, arguments, true);
    }

    /**
     * A screen module is told its arguments each time (none clears them); a container module keeps
     * the ones it was given until new ones come.
     */
    private void start(int id, ModuleArguments arguments, boolean replace) {
        // The id must be registered. An unknown id gives null here, and the setArguments call
        // below then throws NullPointerException.
        Module module = modules.get(id);
        if (module instanceof AndroidContainerModule) {
            // A null argument is not passed to a container module, so arguments it got earlier
            // survive a start without new ones.
            if (arguments != null) {
                module.setArguments(arguments);
            }
            startContainer((AndroidContainerModule) module);
            return;
        }
        module.setArguments(arguments);
        if (module instanceof ScreenModule) {
            RouterWrapper screens = ((ScreenModule) module).getRouter();
            // Only an empty screen stack gets the main screen. A module that already holds
            // screens, for example one started again from the drawer, keeps the stack it had.
            if (screens.getLength() == 0) {
                screens.startMainScreen();
            }
        }
        // A replace turns into a forward when the stack is empty or a container module is on top,
        // so the container is never swapped out. For example, with the stack [container],
        // replaceModule(X) gives [container, X].
        boolean replacing = replace && !router.isEmpty() && !(router.getCurrentItem() instanceof AndroidContainerModule);
        if (replacing) {
            router.replace(module);
        } else {
            router.forward(module);
        }
        // The provider may return null when no container activity exists; only the router stack
        // changes then.
        ContainerActivity activity = application.getContainerActivityProvider().get();
        if (activity != null && module instanceof ScreenModule) {
            if (replacing) {
                activity.setCurrentModule((ScreenModule) module);
            } else {
                activity.startModule((ScreenModule) module);
            }
        }
    }

    /**
     * newRoot leaves the container as the only module on the stack. The "module_id" extra tells
     * the new activity which module to host. NEW_TASK is needed because the start comes from the
     * application context, and CLEAR_TASK removes the activities already in that task.
     */
    private void startContainer(AndroidContainerModule container) {
        router.newRoot(container);
        Intent intent = new Intent(application, container.getContainerActivityClass());
        intent.putExtra("module_id", container.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }
}
