package com.elberex.core.services;

/**
 * Tells the server about the device: its push token and that the user is active.
 */
public interface ElberexApiService {

    void sendToken(String firebaseToken);

    void sendLastActive();
}
