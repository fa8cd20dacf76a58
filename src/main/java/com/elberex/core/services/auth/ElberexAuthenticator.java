package com.elberex.core.services.auth;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Answers HTTP 401 by refreshing the access token once and repeating the request with the new one.
 */
public class ElberexAuthenticator implements Authenticator {

    private final AuthInteractor authInteractor;
    private final AuthStorage authStorage;

    public ElberexAuthenticator(AuthInteractor authInteractor, AuthStorage authStorage) {
        this.authInteractor = authInteractor;
        this.authStorage = authStorage;
    }

    @Override
    public synchronized Request authenticate(Route route, Response response) throws IOException {
        if (response.priorResponse() != null) {
            return null;
        }
        String sent = response.request().header("Authorization");
        // When another request has refreshed the token meanwhile, the new one is used as it is.
        if (sent == null || sent.equals(bearer())) {
            if (!authInteractor.refreshToken(authStorage)) {
                return null;
            }
        }
        return response.request().newBuilder().header("Authorization", bearer()).build();
    }

    private String bearer() {
        return "Bearer " + authStorage.getAccessToken();
    }
}
