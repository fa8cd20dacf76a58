/*
 * Told when a list has been scrolled to its end.
 */
package com.elberex.core.services;

public interface OnDownScrollListener {

    void onScrollIsDown();
}
