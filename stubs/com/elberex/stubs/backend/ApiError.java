/* Part of the backend stand-in (see Backend): an error answer, sent as {"error": {code, message, log}}. */
package com.elberex.stubs.backend;

public class ApiError extends RuntimeException {

    public final int status;
    public final int code;
    public final Object log;

    public ApiError(int status, int code, String message, Object log) {
        super(message);
        this.status = status;
        this.code = code;
        this.log = log;
    }

    public ApiError(int status, int code, String message) {
        this(status, code, message, null);
    }

    /** An error that the app reads from a successful HTTP answer. */
    public ApiError(int code, String message) {
        this(200, code, message, null);
    }
}
