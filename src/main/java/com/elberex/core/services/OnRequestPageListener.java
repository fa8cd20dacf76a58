/*
 * Loads the given page and reports the result through the callback.
 */
package com.elberex.core.services;

public interface OnRequestPageListener {

    void onLoadPage(int page, OnLoadPageFinishCallback callback);
}
