/*
 * Loads a drawable resource and returns a tinted copy of it.
 */
package com.elberex.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object TintUtils {

    @JvmStatic
    fun setDrawableTint(context: Context, @DrawableRes drawable: Int, @ColorRes color: Int): Drawable =
        DrawableCompat.wrap(ContextCompat.getDrawable(context, drawable)!!.mutate()).also {
            // The drawable is mutated before tinting so the colour stays on this copy; the !!
            // throws when the resource id yields no drawable.
            DrawableCompat.setTint(it, ContextCompat.getColor(context, color))
        }
}
