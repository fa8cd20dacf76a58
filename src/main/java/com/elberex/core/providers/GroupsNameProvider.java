/*
 * Reads each group name from the configuration's groups bean and falls back to a string resource
 * when the name is null or empty. Every getter asks the ConfigurationManager again, so a changed
 * configuration shows up on the next call. When the configuration has no groups, a newly built
 * ConfigurationGroupsBean is read instead of null.
 */
package com.elberex.core.providers;

import android.content.Context;

import com.elberex.core.R;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.configuration.data.ConfigurationGroupsBean;
import com.elberex.screens.android.di.AppContext;

import javax.inject.Inject;

/**
 * Names of the user groups: the company's own names, else the default ones.
 */
public class GroupsNameProvider {

    private final Context context;
    private final ConfigurationManager configurationManager;

    @Inject
    public GroupsNameProvider(@AppContext Context context, ConfigurationManager configurationManager) {
        this.context = context;
        this.configurationManager = configurationManager;
    }

    /**
     * Names made only of whitespace are not empty and are returned as they are.
     */
    private String name(String custom, int fallback) {
        return custom == null || custom.isEmpty() ? context.getString(fallback) : custom;
    }

    /**
     * Lets the getters run on a configuration whose getGroups returns null.
     */
    private ConfigurationGroupsBean groups() {
        ConfigurationGroupsBean groups = configurationManager.getGroups();
        return groups != null ? groups : new ConfigurationGroupsBean();
    }

    public String getRegion() {
        return name(groups().getRegion(), R.string.common_user_group_name_region);
    }

    public String getCity() {
        return name(groups().getCity(), R.string.common_user_group_name_city);
    }

    public String getRole() {
        return name(groups().getRole(), R.string.common_user_group_name_role);
    }

    public String getPosition() {
        return name(groups().getPosition(), R.string.common_user_group_name_position);
    }

    public String getTeam() {
        return name(groups().getTeam(), R.string.common_user_group_name_team);
    }

    public String getDepartment() {
        return name(groups().getDepartment(), R.string.common_user_group_name_department);
    }

    /**
     * Each getter pairs one bean field with its own default string, so a new group needs both.
     */
    public String getAssignment() {
        return name(groups().getAssignment(), R.string.common_user_group_name_assignment);
    }
}
