package com.elberex.view.menu;

import com.elberex.screens.android.app.activity.container.Header;

/**
 * The drawer row offering to send the results that are not sent yet.
 */
public class SyncHeader implements Header {
}
