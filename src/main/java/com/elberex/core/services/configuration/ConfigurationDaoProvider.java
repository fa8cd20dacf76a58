/*
 * Registers ConfigurationBean as the only table of an AndroidDaoProvider store created under the
 * name "configuration"; getTables builds a new array on each call.
 */
package com.elberex.core.services.configuration;

import android.content.Context;

import com.elberex.core.services.configuration.data.ConfigurationBean;
import com.elberex.objectstore.AndroidDaoProvider;

/**
 * The object store of the company configuration.
 */
public class ConfigurationDaoProvider extends AndroidDaoProvider {

    public ConfigurationDaoProvider(Context context) {
        super(context, "configuration", null, 1);
    }

    @Override
    protected Class<?>[] getTables() {
        return new Class<?>[]{ConfigurationBean.class};
    }
}
