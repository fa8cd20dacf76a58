/*
 * Carries a RestorePasswordCallback to the recovery screen; the callback is fixed at construction,
 * and getRestoreCallback returns it as given.
 */
package com.elberex.authorization.screens.restore;

import com.elberex.authorization.screens.edit_password.RestorePasswordCallback;
import com.elberex.screens.ScreenArguments;

public class RestoreArguments implements ScreenArguments {

    private final RestorePasswordCallback restoreCallback;

    public RestoreArguments(RestorePasswordCallback restoreCallback) {
        this.restoreCallback = restoreCallback;
    }

    public RestorePasswordCallback getRestoreCallback() {
        return restoreCallback;
    }
}
