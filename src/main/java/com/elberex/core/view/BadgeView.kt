/*
 * Fixed white "new" label on the badge shape, with its size and padding set in code.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.elberex.core.R

/**
 * The "new" mark shown on a material.
 */
class BadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setText(R.string.core3_new_badge)
        setTextColor(0xFFFFFFFF.toInt())
        textSize = 10f
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.core3_shape_badge)
        // Padding scales with density: at density 2 the base is 8 px, giving 16 px left and right
        // and 4 px top and bottom.
        val padding = (resources.displayMetrics.density * 4).toInt()
        setPadding(padding * 2, padding / 2, padding * 2, padding / 2)
    }
}
