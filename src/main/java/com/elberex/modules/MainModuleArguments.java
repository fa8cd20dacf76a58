package com.elberex.modules;

/** The link the app was opened with: its authority (the module) and the whole URL. */
public class MainModuleArguments implements ModuleArguments {
    private final String module;
    private final String url;

    public MainModuleArguments(String module, String url) {
        this.module = module;
        this.url = url;
    }

    public String getModule() {
        return module;
    }

    public String getUrl() {
        return url;
    }
}
