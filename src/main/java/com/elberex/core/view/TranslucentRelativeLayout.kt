package com.elberex.core.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.RelativeLayout

/**
 * Root layout of an activity that may draw under a translucent status bar. topOffset is the height
 * its content has to be pushed down by: the status bar height when the window's status bar is
 * translucent, otherwise 0.
 */
class TranslucentRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val topOffset: Int
        get() {
            val window = findActivity(context)?.window ?: return 0
            if (window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS == 0) return 0
            val id = resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }

    private fun findActivity(context: Context): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }
}
