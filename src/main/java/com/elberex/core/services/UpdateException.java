/*
 * Carries the server's error code along with a sync error; the message and shouldStopSync go to
 * SynchronizationException unchanged, and getCode returns the code as given.
 */
package com.elberex.core.services;

import com.elberex.core.services.synchronization.SynchronizationException;

/**
 * The server answered with an error code.
 */
public class UpdateException extends SynchronizationException {

    private final int code;

    public UpdateException(String message, int code, boolean shouldStopSync) {
        super(message, shouldStopSync);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
