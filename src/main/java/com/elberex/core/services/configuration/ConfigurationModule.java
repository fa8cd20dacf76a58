/*
 * A holder that ModulesProvider.getList builds from the stored server modules, one per map key.
 * Fields are set once; order is used to sort the list. defaultSettings is never null when built
 * there, because a missing settings map becomes an empty one.
 */
package com.elberex.core.services.configuration;

import java.util.HashMap;

/**
 * A module of the company configuration: its key, whether it is switched on, and its settings.
 */
public class ConfigurationModule {

    private final String key;
    private final boolean available;
    private final int order;
    private final HashMap<String, Object> defaultSettings;

    public ConfigurationModule(String key, boolean available, int order, HashMap<String, Object> defaultSettings) {
        this.key = key;
        this.available = available;
        this.order = order;
        this.defaultSettings = defaultSettings;
    }

    public String getKey() {
        return key;
    }

    public boolean isAvailable() {
        return available;
    }

    public int getOrder() {
        return order;
    }

    public HashMap<String, Object> getDefaultSettings() {
        return defaultSettings;
    }
}
