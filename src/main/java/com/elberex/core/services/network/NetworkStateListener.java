/*
 * Callbacks for when the network becomes available or unavailable.
 */
package com.elberex.core.services.network;

public interface NetworkStateListener {

    void networkAvailable();

    void networkUnavailable();
}
