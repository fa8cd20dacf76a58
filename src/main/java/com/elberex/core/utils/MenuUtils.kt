/*
 * Tints the icons of a menu with the highEmphasis colour.
 */
package com.elberex.core.utils

import android.content.Context
import android.view.Menu
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.elberex.core.R

class MenuUtils {
    companion object {
        /**
         * Tints the icons of the menu's items with the toolbar's icon colour.
         */
        fun customizeMenuItemsColor(menu: Menu, context: Context) {
            val color = ContextCompat.getColor(context, R.color.highEmphasis)
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                // Items without an icon are skipped; mutate keeps the tint off the drawable's
                // shared state, so other users of the same resource keep their colour, and the
                // wrapped copy is set back on the item.
                item.icon?.let { icon ->
                    item.icon = DrawableCompat.wrap(icon.mutate()).also { DrawableCompat.setTint(it, color) }
                }
            }
        }
    }
}
