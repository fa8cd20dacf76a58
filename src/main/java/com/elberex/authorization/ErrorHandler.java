package com.elberex.authorization;

/**
 * Turns an error code (a server one or a local 5xxxx one) into a text for the user. When the code has
 * no text of its own, the text of customIssueCode, which names what failed, is used.
 */
public interface ErrorHandler {

    String getStringForErrorWithContext(int code, Object args, int customIssueCode);
}
