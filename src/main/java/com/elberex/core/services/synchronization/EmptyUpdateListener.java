package com.elberex.core.services.synchronization;

/**
 * For updates whose end nobody waits for.
 */
public class EmptyUpdateListener implements UpdateListener {

    @Override
    public void onEndUpdate() {
    }

    @Override
    public void onError(Exception e) {
    }
}
