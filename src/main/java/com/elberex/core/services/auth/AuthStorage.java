/*
 * Keeps the session tokens and the settings timestamp as strings in the key-value store under
 * fixed keys. Tokens that were never saved read back as an empty string, not null. The timestamp
 * is stored as decimal text and parsed back, and reads as 0 when it was never set.
 */
package com.elberex.core.services.auth;

import com.elberex.keyvaluestore.KeyValueStore;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The session tokens and the time the company settings were last changed (seconds).
 */
@Singleton
public class AuthStorage {

    private static final String ACCESS_TOKEN = "access-token";
    private static final String REFRESH_TOKEN = "refresh-token";
    /**
     * Only read here, because this class has no setter for it.
     */
    private static final String FIREBASE_TOKEN = "firebase-token";
    private static final String SETTINGS_UPDATED_AT = "settings-updated-at";

    private final KeyValueStore store;

    @Inject
    public AuthStorage(KeyValueStore store) {
        this.store = store;
    }

    public String getAccessToken() {
        return store.getString(ACCESS_TOKEN, "");
    }

    public void setAccessToken(String token) {
        store.setString(ACCESS_TOKEN, token);
    }

    public String getRefreshToken() {
        return store.getString(REFRESH_TOKEN, "");
    }

    public void setRefreshToken(String token) {
        store.setString(REFRESH_TOKEN, token);
    }

    public String getFirebaseAccessToken() {
        return store.getString(FIREBASE_TOKEN, "");
    }

    public long getSettingsUpdatedAt() {
        // parseLong throws NumberFormatException if the stored text is not a decimal long;
        // setSettingsUpdatedAt writes one, for example 1500 is stored as "1500" and read back as
        // 1500.
        return Long.parseLong(store.getString(SETTINGS_UPDATED_AT, "0"));
    }

    public void setSettingsUpdatedAt(long time) {
        store.setString(SETTINGS_UPDATED_AT, String.valueOf(time));
    }
}
