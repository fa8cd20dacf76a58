package com.elberex.core.services.synchronization;

/**
 * A sync failed; shouldStopSync tells whether the app may go on without the data.
 */
public class SynchronizationException extends Exception {

    private final boolean shouldStopSync;

    public SynchronizationException(String message, boolean shouldStopSync) {
        super(message);
        this.shouldStopSync = shouldStopSync;
    }

    public SynchronizationException(Throwable cause, boolean shouldStopSync) {
        super(cause);
        this.shouldStopSync = shouldStopSync;
    }

    public boolean shouldStopSync() {
        return shouldStopSync;
    }
}
