/*
 * An exception that carries a numeric error code, also written into its message.
 */
package com.elberex.core.services;

public class CodeException extends Exception {

    private final int code;

    public CodeException(int code) {
        super("Error code " + code);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
