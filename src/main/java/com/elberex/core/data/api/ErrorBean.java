package com.elberex.core.data.api;

/**
 * The error part of the server's answer. Code -1 means no error.
 */
public class ErrorBean<L> {

    public int code = -1;
    public String message;
    public L log;

    @Override
    public String toString() {
        return "code: " + code + ", message: " + message + ", log: " + log;
    }
}
