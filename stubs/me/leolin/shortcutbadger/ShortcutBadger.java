/* Stand-in for ShortcutBadger (launcher icon badges): logs the count instead of drawing it on a launcher. */
package me.leolin.shortcutbadger;

import android.content.Context;
import android.util.Log;

public final class ShortcutBadger {

    private ShortcutBadger() {
    }

    public static boolean applyCount(Context context, int badgeCount) {
        Log.i("ShortcutBadger", context.getPackageName() + " badge " + badgeCount);
        return true;
    }
}
