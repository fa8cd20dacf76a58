/*
 * Keeps the licence-acceptance flag as a boolean in the key-value store. setLicenseAccepted sets
 * it, and deleteConfig resets it to false instead of removing the key.
 */
package com.elberex.core.services.auth;

import com.elberex.keyvaluestore.KeyValueStore;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Whether the user has accepted the licence agreement.
 */
@Singleton
public class LicenseStorage {

    private static final String LICENSE_ACCEPTED = "license-accepted";

    private final KeyValueStore store;

    @Inject
    public LicenseStorage(KeyValueStore store) {
        this.store = store;
    }

    public void setLicenseAccepted() {
        store.setBoolean(LICENSE_ACCEPTED, true);
    }

    public boolean isLicenseAccepted() {
        // The one-argument getBoolean supplies its own default before the flag is first set.
        return store.getBoolean(LICENSE_ACCEPTED);
    }

    public void deleteConfig() {
        store.setBoolean(LICENSE_ACCEPTED, false);
    }
}
