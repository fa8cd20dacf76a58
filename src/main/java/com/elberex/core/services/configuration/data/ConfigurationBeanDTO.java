package com.elberex.core.services.configuration.data;

import java.util.HashMap;

/**
 * The company configuration as the server sends it.
 */
public class ConfigurationBeanDTO {

    public ConfigurationCompanyBean company;
    public ConfigurationGroupsBean groups;
    public ConfigurationSupportBean support;
    public HashMap<String, String> settings;
}
