/*
 * ORMLite row holding the company configuration, with its parts saved as serialized blobs. The DTO
 * constructor copies the server's parts into row id 0 and puts an empty object in place of each
 * missing part. Rows built from the server therefore have no null parts.
 */
package com.elberex.core.services.configuration.data;

import com.elberex.core.services.configuration.ConfigurationModule;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.List;

/**
 * The stored company configuration; there is one row, with id 0.
 */
@DatabaseTable
public class ConfigurationBean {

    @DatabaseField(id = true)
    public int id;
    /**
     * SERIALIZABLE stores the object as Java-serialized bytes, which is why the part beans
     * implement Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ConfigurationCompanyBean company;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ConfigurationGroupsBean groups;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public ConfigurationSupportBean support;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    public HashMap<String, String> settings;
    /**
     * Not stored: filled from ModulesProvider when the bean is read.
     */
    public List<ConfigurationModule> modules;

    /**
     * No-argument constructor that ORMLite uses when it builds rows on reading.
     */
    ConfigurationBean() {
    }

    public ConfigurationBean(ConfigurationBeanDTO dto) {
        this.id = 0;
        this.company = dto.company != null ? dto.company : new ConfigurationCompanyBean();
        this.groups = dto.groups != null ? dto.groups : new ConfigurationGroupsBean();
        this.support = dto.support != null ? dto.support : new ConfigurationSupportBean();
        this.settings = dto.settings != null ? dto.settings : new HashMap<>();
    }
}
