/*
 * Opens the application's start module in a container activity. BaseApp.startAppFromLauncher
 * starts it when the start module is not an AndroidContainerModule. Its menu is a drawer adapter
 * built from the given modules and headers.
 */
package com.elberex.core.app;

import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.app.activity.container.Header;
import com.elberex.screens.android.app.activity.container.MenuAdapter;
import com.elberex.screens.android.module.AndroidModuleDescription;
import com.elberex.view.menu.DrawerAdapter;
import com.elberex.view.menu.DrawerDataProvider;
import com.elberex.view.menu.DrawerItemRenderer;

import java.util.List;

/**
 * Shows the app's start module (sign-in), which has no drawer.
 */
public class StartActivity extends ContainerActivity {

    @Override
    protected int getDefaultModuleId() {
        return BaseApp.getApplication().getStartModuleId();
    }

    @Override
    protected MenuAdapter getAdapter(List<AndroidModuleDescription> modules, List<Header> headers) {
        // The click callback ignores the position and only closes the drawer.
        return new DrawerAdapter(new DrawerDataProvider(modules, headers), new DrawerItemRenderer(headers, position -> closeDrawer()));
    }
}
