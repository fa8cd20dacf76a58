/*
 * Reports connectivity, overall or by mobile and Wi-Fi, and registers listeners for changes.
 */
package com.elberex.core.services.network;

public interface NetworkStateProvider {

    boolean isConnected();

    boolean isConnectedMobile();

    boolean isConnectedWifi();

    void addListener(NetworkStateListener listener);

    void removeListener(NetworkStateListener listener);
}
