package com.elberex.core.data.api;

/**
 * The envelope of every server answer: {"success": data} or {"error": {code, message, log}}.
 */
public class BaseElberexBean<S, E> {

    public S success;
    public ErrorBean<E> error = new ErrorBean<>();

    public boolean isError() {
        return error != null && error.code != -1;
    }
}
