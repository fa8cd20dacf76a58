package com.elberex.core.services.configuration.data;

import java.util.HashMap;

/**
 * A module as the server sends it, keyed by the module's name.
 */
public class ConfigurationModuleDto {

    public boolean available;
    public int order;
    public HashMap<String, Object> settings;
}
