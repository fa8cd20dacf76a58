package com.elberex.core.services.synchronization;

/**
 * Told when a module's data update has ended, or failed.
 */
public interface UpdateListener {

    void onEndUpdate();

    void onError(Exception e);
}
