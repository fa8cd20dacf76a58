package com.elberex.view.menu;

import com.elberex.screens.android.app.activity.container.Header;
import com.elberex.screens.android.module.AndroidModuleDescription;

import java.util.List;

/**
 * The drawer's rows: the headers first, then the modules. Both lists are read live, so headers
 * added or removed later show.
 */
public class DrawerDataProvider {

    private final List<AndroidModuleDescription> modules;
    private final List<Header> headers;

    public DrawerDataProvider(List<AndroidModuleDescription> modules, List<Header> headers) {
        this.modules = modules;
        this.headers = headers;
    }

    public int getCount() {
        return headers.size() + modules.size();
    }

    /** A Header or an AndroidModuleDescription. */
    public Object getItem(int position) {
        return position < headers.size() ? headers.get(position) : modules.get(position - headers.size());
    }
}
