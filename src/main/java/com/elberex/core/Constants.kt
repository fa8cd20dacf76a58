/*
 * Holds app-wide string keys and integer alpha levels as compile-time constants.
 */
package com.elberex.core

object Constants {

    const val LOGIN = "com.elberex.login"
    const val LOGOUT = "com.elberex.logout"
    const val UPDATE_MENU = "com.elberex.menu.update"
    const val STORAGE_VIDEO_FIRST_VIDEO = "is_first_video"
    const val STORAGE_LOCALE_CHANGED = "locale_changed"

    /**
     * Alpha levels on a 0–255 scale: 25, 51 and 102 are about 10, 20 and 40 percent of 255.
     */
    const val ALPHA_10 = 25
    const val ALPHA_20 = 51
    const val AlPHA_40 = 102
}
