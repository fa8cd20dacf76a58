/*
 * Opens a URL using the given Context and returns a boolean result.
 */
package com.elberex.core.services.links;

import android.content.Context;

public interface UrlHandler {

    boolean handleUrl(Context context, String url);
}
