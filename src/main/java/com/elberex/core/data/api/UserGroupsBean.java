/*
 * Holds the groups a user belongs to, each a GroupBean. The region is a Region subclass, and the
 * city group sits inside it.
 */
package com.elberex.core.data.api;

public class UserGroupsBean {

    public Region region;
    public GroupBean position;
    public GroupBean team;
    public GroupBean department;
    public GroupBean assignment;
    public GroupBean role;

    /**
     * The region carries the city inside it.
     */
    public static class Region extends GroupBean {

        public GroupBean city;

        public Region(int id, String name) {
            super(id, name);
        }
    }
}
