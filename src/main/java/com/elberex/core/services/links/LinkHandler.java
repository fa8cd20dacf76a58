package com.elberex.core.services.links;

/**
 * Opens a link; false when it was left to the caller.
 */
public interface LinkHandler {

    boolean handle(String url);
}
