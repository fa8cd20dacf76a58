/*
 * Holds seven group names from the configuration behind read-only getters. With no setters, the
 * fields are filled only by deserialization. An instance that ConfigurationBean creates for a
 * missing part has all seven names null.
 */
package com.elberex.core.services.configuration.data;

import java.io.Serializable;

/**
 * The company's own names of the user groups; null keeps the default name.
 */
public class ConfigurationGroupsBean implements Serializable {

    private String region;
    private String city;
    private String role;
    private String position;
    private String team;
    private String department;
    private String assignment;

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }

    public String getRole() {
        return role;
    }

    public String getPosition() {
        return position;
    }

    public String getTeam() {
        return team;
    }

    public String getDepartment() {
        return department;
    }

    public String getAssignment() {
        return assignment;
    }
}
