package com.elberex.core.services.synchronization;

/**
 * How far the start-up sync has got: synchronizedModules out of totalModules.
 */
public class SyncState {

    public final int totalModules;
    public final int synchronizedModules;

    public SyncState(int totalModules, int synchronizedModules) {
        this.totalModules = totalModules;
        this.synchronizedModules = synchronizedModules;
    }
}
