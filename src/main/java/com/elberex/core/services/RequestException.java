package com.elberex.core.services;

/**
 * A request failed without an error code of the server (transport error or empty answer).
 */
public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }
}
