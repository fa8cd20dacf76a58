package com.elberex.core.services.synchronization;

import com.elberex.downloadable.Downloadable;

import java.util.List;

/**
 * A module that keeps server data on the device.
 */
public interface ModuleSynchronizable {

    void syncData(UpdateListener listener) throws InterruptedException;

    /**
     * Files to download right after the module's data, at start-up.
     */
    List<? extends Downloadable> getDataForPreload();
}
