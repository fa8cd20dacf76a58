/*
 * Holds a user's badge and category tiles as two lists. The lists are stored by reference and
 * returned as they are, so changes made to them later show through the getters.
 */
package com.elberex.rating.data.beans;

import com.elberex.core.data.ComponentData;

import java.util.List;

/**
 * A user's badges and badge categories as tiles.
 */
public class RewardsBean {
    private final List<ComponentData> badgesData;
    private final List<ComponentData> categoriesData;

    public RewardsBean(List<ComponentData> badgesData, List<ComponentData> categoriesData) {
        this.badgesData = badgesData;
        this.categoriesData = categoriesData;
    }

    public List<ComponentData> getBadgesData() {
        return badgesData;
    }

    public List<ComponentData> getCategoriesData() {
        return categoriesData;
    }
}
