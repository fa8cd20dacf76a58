/*
 * The company's name and logo from the configuration; it is Serializable so that ConfigurationBean
 * can store it as a blob.
 */
package com.elberex.core.services.configuration.data;

import com.elberex.core.data.api.Image;

import java.io.Serializable;

public class ConfigurationCompanyBean implements Serializable {

    private String name;
    private Image logo;

    public String getName() {
        return name;
    }

    public Image getLogo() {
        return logo;
    }
}
