/*
 * Holds a user's seven groups, each a GroupBean, in fields set once by the constructor and read
 * through getters. Unlike UserGroupsBean, which keeps the city inside the region, here region and
 * city are separate fields. Nothing is checked, so any of them may be null.
 */
package com.elberex.core.data.user;

import com.elberex.core.data.api.GroupBean;

public class SettingsGroups {

    private final GroupBean region;
    private final GroupBean city;
    private final GroupBean position;
    private final GroupBean team;
    private final GroupBean department;
    private final GroupBean assignment;
    private final GroupBean role;

    /**
     * All seven parameters are GroupBean, so passing two in the wrong order still compiles; the
     * order must match the fields.
     */
    public SettingsGroups(GroupBean region, GroupBean city, GroupBean position, GroupBean team,
                          GroupBean department, GroupBean assignment, GroupBean role) {
        this.region = region;
        this.city = city;
        this.position = position;
        this.team = team;
        this.department = department;
        this.assignment = assignment;
        this.role = role;
    }

    public GroupBean getRegion() {
        return region;
    }

    public GroupBean getCity() {
        return city;
    }

    public GroupBean getPosition() {
        return position;
    }

    public GroupBean getTeam() {
        return team;
    }

    public GroupBean getDepartment() {
        return department;
    }

    public GroupBean getAssignment() {
        return assignment;
    }

    public GroupBean getRole() {
        return role;
    }
}
