/*
 * Result of one page load: whether it was the last page, or an error.
 */
package com.elberex.core.services;

public interface OnLoadPageFinishCallback {

    void onLoadPageFinished(boolean isLastPage);

    void onLoadPageError();
}
