package com.elberex.modules.auth;

import com.elberex.authorization.AuthModule;
import com.elberex.core.events.AppEventBus;
import com.elberex.modules.ModuleManager;
import com.elberex.router.Router;
import com.elberex.screens.assembly.Assembly;

/**
 * The start module: splash, sign-in and the profile confirmation, in the auth activity.
 */
public class ElberexAuthModule extends AuthModule<ElberexAuthRouter> {

    public ElberexAuthModule(Assembly assembly, AppEventBus eventBus, boolean isTablet) {
        super(new ElberexAuthRouter(new Router<>(), isTablet), assembly, eventBus);
    }

    /**
     * The router opens the main module through the module manager.
     */
    public void setModuleManagerToRouter(ModuleManager moduleManager) {
        getRouter().setModuleManager(moduleManager);
    }

    @Override
    public void build() {
    }

    @Override
    public int getId() {
        return MODULE_ID;
    }
}
