package com.elberex.services;

import com.elberex.core.app.BaseApp;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The count on the app's launcher icon.
 */
public final class NotificationBadge {

    private NotificationBadge() {
    }

    public static void applyCount(int count) {
        ShortcutBadger.applyCount(BaseApp.getApplication(), count);
    }
}
