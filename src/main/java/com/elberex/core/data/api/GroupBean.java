package com.elberex.core.data.api;

import java.io.Serializable;

/**
 * A group the user belongs to (region, city, position, team, department, assignment or role).
 */
public class GroupBean implements Serializable {

    private int id;
    private String name;

    public GroupBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
