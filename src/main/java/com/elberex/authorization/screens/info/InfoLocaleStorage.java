package com.elberex.authorization.screens.info;

import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.utils.StringUtils;

import javax.inject.Inject;

/**
 * Field names the company chose for itself in its settings.
 */
public class InfoLocaleStorage {

    private static final String LAST_NAME = "last_name_title";

    private final ConfigurationManager configurationManager;

    @Inject
    public InfoLocaleStorage(ConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }

    /** The company's name for the last name field; null when it has none. */
    public String getLastName() {
        String lastName = configurationManager.getSettings().get(LAST_NAME);
        return StringUtils.isEmpty(lastName) ? null : lastName;
    }
}
