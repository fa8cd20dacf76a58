package com.elberex.core.services;

/**
 * Shows the count of new items on the app's launcher icon.
 */
public interface AppIconBadgeManager {

    void setCount(int count);
}
