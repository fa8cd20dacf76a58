/*
 * Outcome of a full sync: finished, failed, error, or nothing to send.
 */
package com.elberex.core.services;

public interface FullSyncListener {

    void onSyncFinished();

    void onSyncFailed();

    void onSyncError();

    void onSyncNotNeeded();
}
